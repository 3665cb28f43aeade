/*
 * Robolectric tests for the message centre opened from the drawer's 我的 tab, against a
 * PlatformServer started per test instance that holds 23 messages unless a test trims them. setUp
 * stores alt1002 as the current alt. openCentre opens the drawer from the launcher entry, points
 * Api at this server, then taps 我的 and ll_message. row scrolls before fetching a holder, and pull
 * fakes a vertical drag on the refresh layout. listRequests counts getMessageList calls in the
 * server log to tell whether a page was fetched.
 */
package com.raldeto.maiysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.sdkhost.example.ExampleGameActivity;
import com.sdkhost.example.ExampleLauncher;
import com.sdkhost.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
/** The message centre: pages, pull gestures, read, clear, opening rows, the message page. */
public class MessageCentreTest {
    PlatformServer server = PlatformServer.start();
    ExampleGameActivity game;

    @Before
    public void setUp() {
        game = ExampleLauncher.openGame();
        // Stored before the centre opens; the list request must carry it as altUsername.
        SPUtils.setSharedStringData(game, "sp_key_string_altusername", "alt1002");
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaHooks.reset();
    }

    /** The drawer from the launcher's entry (pointed at this test's server), 我的 → message centre. */
    void openCentre() throws InterruptedException {
        ExampleLauncher.open("drawer", game);
        // Set after the drawer opens but before the taps, so the list request goes to this server.
        Api.setBaseUrl(server.baseUrl());
        ExampleLauncher.step("tap:我的");
        DrawerTest.tapLater("ll_message");
    }

    RecyclerView list() {
        return DrawerTest.find("rlv_messagr");
    }

    View row(int i) {
        // Scrolling first makes sure the position is bound, because
        // findViewHolderForAdapterPosition returns null for one that is not.
        list().scrollToPosition(i);
        ExampleLauncher.idle();
        return list().findViewHolderForAdapterPosition(i).itemView;
    }

    String text(View in, String name) {
        return ((TextView) in.findViewById(ResourceUtil.getId(game, name))).getText().toString();
    }

    long listRequests() {
        // Each fetched page adds one getMessageList line, so the count tells whether a pull made a
        // request.
        return server.log.stream().filter(l -> l.startsWith("getMessageList")).count();
    }

    /** A finger drag of dy px on the refresh layout, list scrolled to row `at` first. */
    void pull(int at, int dy) {
        list().scrollToPosition(at);
        ExampleLauncher.idle();
        View srl = DrawerTest.find("srl");
        // All four events share down and event time t at x 100, and y runs 300, 300 + dy/2, 300 +
        // dy, then up at the same place. So dy -300 gives 300, 150, 0, 0 (drag up, load more), and
        // dy 300 gives 300, 450, 600, 600 (drag down, refresh).
        long t = SystemClock.uptimeMillis();
        int[] ys = {300, 300 + dy / 2, 300 + dy, 300 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) srl.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        ExampleLauncher.idle();
    }

    @Test
    public void listsTheAltsMessagesByPagesAndPullsForMoreOrAfresh() throws Exception {
        openCentre();
        // The newest log entry is the list request, and its body names the alt.
        assertTrue(server.log.get(server.log.size() - 1).contains("\"altUsername\":\"alt1002\""));
        // With a page size of 20, the first page shows 20 of the 23 messages.
        assertEquals(20, list().getAdapter().getItemCount());
        assertEquals("消息 1", text(row(0), "tv_title"));
        assertEquals("第 1 条消息的内容。", text(row(0), "tv_content"));
        // v_unread marks unread rows: row 0 is unread and row 2 is read.
        assertEquals(View.VISIBLE, row(0).findViewById(ResourceUtil.getId(game, "v_unread")).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(ResourceUtil.getId(game, "v_unread")).getVisibility());
        // Pulling up at the last row fetches page 2, which appends the remaining 3 messages.
        pull(19, -300);
        assertEquals(23, list().getAdapter().getItemCount());
        assertEquals("消息 23", text(row(22), "tv_title"));
        pull(22, -300); // 2 * 20 >= 23: no third page
        assertEquals(2, listRequests());
        // Pulling down at the top fetches page 1 again, so the list is back to 20 rows and a third
        // request is logged.
        pull(0, 300);
        assertEquals(3, listRequests());
        assertEquals(20, list().getAdapter().getItemCount());
    }

    @Test
    public void pullUpStopsWhenThePageFillsTheTotalExactly() throws Exception {
        // Leaves exactly 20 messages, one full page.
        server.messages.subList(20, 23).clear();
        openCentre();
        pull(19, -300); // 1 * 20 >= 20
        assertEquals(1, listRequests());
        assertEquals(20, list().getAdapter().getItemCount());
    }

    @Test
    public void tappingAnUnreadMessageMarksItReadReloadsAndShowsItsPage() throws Exception {
        openCentre();
        row(4).performClick(); // 消息 5: "msg", unread
        ExampleLauncher.idle();
        // readTag becomes "1" on the server, and the list is fetched again before the message page
        // opens with the title and content.
        assertEquals("1", server.messages.get(4).get("readTag"));
        assertEquals(2, listRequests());
        assertEquals("消息 5", ((TextView) DrawerTest.find("tv_title")).getText().toString());
        assertEquals("第 5 条消息的内容。", ((TextView) DrawerTest.find("tv_clean")).getText().toString());
        assertNull(DrawerTest.find("rlv_messagr"));
        DrawerTest.tapLater("img_back");
        // Back on the list, row 4's unread marker is gone after that reload.
        assertEquals(View.GONE, row(4).findViewById(ResourceUtil.getId(game, "v_unread")).getVisibility());
    }

    @Test
    public void rowsOpenTheirPagesByKind() throws Exception {
        // Turns message 5 into a box row with messageType 1, which opens the message page further
        // down.
        server.messages.get(4).put("eventType", "box");
        server.messages.get(4).put("messageType", "1");
        openCentre();
        row(0).performClick(); // box 5: the VIP page
        // Started activities are read in order from the game's shadow, and each call consumes one.
        Intent vip = shadowOf(game).getNextStartedActivity();
        assertEquals("com.gznb.game.ui.manager.activity.NewFuliWebViewActivity", vip.getComponent().getClassName());
        assertEquals(4, vip.getIntExtra("type", 0));
        row(1).performClick(); // box 3: the gifts page
        assertEquals("com.gznb.game.ui.main.activity.FlsqAlreadyActivity", shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        row(3).performClick(); // box 0, other route: trade detail
        Intent trade = shadowOf(game).getNextStartedActivity();
        assertEquals("com.gznb.game.ui.main.activity.TradeDetailActivity", trade.getComponent().getClassName());
        assertEquals("t4", trade.getStringExtra("tradeId"));
        ExampleLauncher.idle();
        row(4).performClick(); // box 1: the message page
        ExampleLauncher.idle();
        assertEquals("第 5 条消息的内容。", ((TextView) DrawerTest.find("tv_clean")).getText().toString());
        DrawerTest.tapLater("img_back");
        row(2).performClick(); // box 0, news_info: the news detail in the drawer
        ExampleLauncher.idle();
        WebView page = DrawerTest.find("webView");
        // The news detail loads a server URL built from the row's type 5 and id n3.
        assertEquals(server.baseUrl() + "getActivityDetails?type=5&id=n3", shadowOf(page).getLastLoadedUrl());
        DrawerTest.tapLater("img_back");
        assertNotNull(DrawerTest.find("rlv_messagr"));
    }

    @Test
    public void clearEmptiesTheListAndClosingRefreshesMine() throws Exception {
        openCentre();
        DrawerTest.tapLater("tv_clean");
        // Clearing empties the server's messages and the adapter, and shows ll_noData.
        assertTrue(server.messages.isEmpty());
        assertEquals(0, list().getAdapter().getItemCount());
        assertNotNull(DrawerTest.find("ll_noData"));
        DrawerTest.tapLater("img_back");
        assertNull(DrawerTest.find("tv_unread")); // 我的 reloaded on "refreshMine": nothing unread
    }

    @Test
    public void failedListShowsTheEmptyView() throws Exception {
        // A failing list request leaves no rows and shows the empty view.
        server.failing.add("getMessageList");
        openCentre();
        assertNotNull(DrawerTest.find("ll_noData"));
        assertEquals(0, list().getAdapter().getItemCount());
    }
}

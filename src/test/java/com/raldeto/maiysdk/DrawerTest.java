/*
 * Robolectric tests for the platform drawer opened through MaiySDKManager.openDrawer. Each test
 * instance starts its own PlatformServer. setUp points Api at that server and swaps RxJava's IO
 * scheduler for the immediate one, so requests complete on the calling thread; tearDown stops the
 * server and restores the hooks. open writes the chat and agent-flag preferences that decide the
 * tab rail and its highlight colour, then opens the drawer and idles. The static find and tapLater
 * helpers are also used by the alt-account and message-centre tests.
 */
package com.raldeto.maiysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.fragment.MLCustomerServiceCenterFagment;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.sdkhost.example.ExampleGameActivity;
import com.sdkhost.example.ExampleLauncher;
import com.sdkhost.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.annotation.Config;

import java.time.Duration;

import de.greenrobot.event.EventBus;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
/** The platform drawer: open/close, tabs, side switch, pushed pages, the 活动 and 我的 tabs. */
public class DrawerTest {
    /**
     * A field initialiser: JUnit creates a new instance per test, so every test gets a fresh
     * server with its default data.
     */
    PlatformServer server = PlatformServer.start();
    ExampleGameActivity game;

    @Before
    public void setUp() {
        // Set before anything opens the drawer, so its first requests already reach this server.
        Api.setBaseUrl(server.baseUrl());
        // Schedulers.immediate runs subscribeOn(io) work in place, so responses are delivered by
        // the time ExampleLauncher.idle returns.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        game = ExampleLauncher.openGame();
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaHooks.reset();
    }

    MaiySDKManager open(boolean chat, int agentFlag) {
        // These must be committed before openDrawer, which reads them while building the rails.
        // chat adds a 群聊 tab in front, and agentFlag picks the highlight colour (1 gives
        // ml_mine_blue).
        SPUtils.getSP(game).edit().putBoolean(DataUtil.KEY_IS_CHAT, chat).putInt(DataUtil.KEY_AGENT_FLAG, agentFlag).commit();
        MaiySDKManager manager = MaiySDKManager.getInstance(game);
        manager.openDrawer();
        ExampleLauncher.idle();
        return manager;
    }

    @SuppressWarnings("unchecked")
    static <T> T find(String name) {
        return (T) ExampleLauncher.find(name);
    }

    /** Taps a view whose click the SDK debounces (ClickUtils: 500 ms); the step waits past it. */
    static void tapLater(String name) {
        ExampleLauncher.step("tap:" + name);
    }

    /**
     * Row i of the rail is a RecyclerView child and is clicked directly; the idle lets the page
     * swap finish before the caller looks up views.
     */
    void tapNav(String rail, int i) {
        ((RecyclerView) find(rail)).getChildAt(i).performClick();
        ExampleLauncher.idle();
    }

    int navColour(String rail, int i) {
        // The tests tell which tab is selected by the colour of its tv_nav label.
        return ((TextView) ((RecyclerView) find(rail)).getChildAt(i).findViewById(ResourceUtil.getId(game, "tv_nav"))).getCurrentTextColor();
    }

    int colour(String name) {
        return game.getColor(ResourceUtil.getColorId(game, name));
    }

    @Test
    public void openShowsActivityTabAndTapOutsideCloses() throws Exception {
        MaiySDKManager manager = open(false, 0);
        assertTrue(manager.isOpen);
        assertNotNull(find("tv_couponList"));
        // Tapping the panel ll keeps the drawer open; only rl, outside the panel, closes it and
        // removes its views.
        ExampleLauncher.step("tap:ll");
        assertTrue(manager.isOpen);
        tapLater("rl");
        assertFalse(manager.isOpen);
        assertNull(find("rl"));
    }

    @Test
    public void tabsSwitchPagesAndHighlightInAgentColour() {
        open(false, 1);
        // Without chat there are three tabs: index 0 holds tv_couponList and index 2 is 我的 with
        // ll_message.
        assertEquals(3, ((RecyclerView) find("rv_nav")).getAdapter().getItemCount());
        assertEquals(colour("ml_mine_blue"), navColour("rv_nav", 0));
        assertEquals(colour("ml_666666"), navColour("rv_nav", 2));
        tapNav("rv_nav", 2);
        assertNotNull(find("ll_message"));
        assertNull(find("tv_couponList"));
        assertEquals(colour("ml_mine_blue"), navColour("rv_nav", 2));
        assertEquals(colour("ml_666666"), navColour("rv_nav", 0));
        tapNav("rv_nav", 0);
        assertNotNull(find("tv_couponList"));
        assertNull(find("ll_message"));
    }

    @Test
    public void chatTabComesFirstAndShiftsTheOthers() {
        // Even with getTeamInfo failing, the 群聊 tab stays in place, which shifts the coupon page
        // to index 1 and 我的 to index 3.
        server.failing.add("getTeamInfo");
        open(true, 0);
        RecyclerView nav = find("rv_nav");
        assertEquals(4, nav.getAdapter().getItemCount());
        assertEquals("群聊", ((TextView) nav.getChildAt(0).findViewById(ResourceUtil.getId(game, "tv_nav"))).getText());
        assertNull(find("tv_couponList"));
        tapNav("rv_nav", 1);
        assertNotNull(find("tv_couponList"));
        tapNav("rv_nav", 3);
        assertNotNull(find("ll_message"));
    }

    @Test
    public void chatTabShowsATeamWithoutAnnouncements() {
        // A stubbed team with an empty announcement list; the tab's title_text must still show
        // tname.
        server.endpoints.put("getTeamInfo", in -> PlatformServer.obj("tid", "t2", "tname", "白虎战队",
                "url", server.baseUrl() + "chatPage?tid=t2", "announcement", PlatformServer.obj("list", java.util.List.of())));
        open(true, 0);
        assertEquals("白虎战队", ((TextView) find("title_text")).getText().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void sideSwitchSlidesPanelToTheOtherSideAndIsRemembered() {
        // In landscape the rail is rv_navLeft or rv_navRight instead of rv_nav, and it sits on the
        // left by default.
        open(false, 2);
        assertNotNull(find("rv_navLeft"));
        assertNull(find("rv_navRight"));
        ExampleLauncher.step("tap:img_switch");
        // The side is kept both in BaseConstants and in the sp_key_drawer_right preference.
        assertTrue(BaseConstants.getPosition());
        assertTrue(SPUtils.getSharedBooleanData(game, "sp_key_drawer_right"));
        assertNotNull(find("rv_navRight"));
        assertNull(find("rv_navLeft"));
        // Advances the looper clock by one second so that delayed work posted by the switch has
        // run before the panel's layout rules are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((View) find("ll")).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
    }

    @Test
    public void turnedToLandscapeTapOutsideClosesAndOnlyAShownDrawerFollowsRotation() {
        MaiySDKManager manager = open(false, 0);
        // Held across the close and the reopen; the later assertions rely on the reopened drawer
        // reusing this panel's params.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((View) find("ll")).getLayoutParams();
        // Switches to landscape after opening, then closes. With the position set to right,
        // rotating while closed leaves ALIGN_PARENT_RIGHT at 0, while rotating after reopening
        // sets it.
        RuntimeEnvironment.setQualifiers("land");
        tapLater("rl");
        assertFalse(manager.isOpen);
        BaseConstants.setPosition(true);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        ExampleLauncher.idle();
        assertEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        manager.openDrawer();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        ExampleLauncher.idle();
        assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    @Test
    @Config(qualifiers = "land")
    public void pushedPageHidesRailsAndPopShowsThemAgain() {
        MaiySDKManager manager = open(false, 0);
        // Pushing a page hides both rails and the coupon content; img_back pops the page and
        // restores them.
        manager.drawerPopupView.addFragment(new MLCustomerServiceCenterFagment(1));
        ExampleLauncher.idle();
        assertNull(find("rv_navLeft"));
        assertNull(find("rv_navRight"));
        assertNull(find("tv_couponList"));
        ExampleLauncher.step("tap:img_back");
        assertNotNull(find("rv_navLeft"));
        assertNotNull(find("tv_couponList"));
    }

    @Test
    public void activityTabSubTabsSwitchAndColourTheChosenLabel() {
        open(false, 2);
        TextView list = find("tv_couponList"), rules = find("tv_myCoupon");
        // The chosen label is red and the other white; tapping tv_myCoupon removes the list rv and
        // swaps the colours.
        assertEquals(colour("ml_mine_red"), list.getCurrentTextColor());
        assertEquals(colour("ml_white"), rules.getCurrentTextColor());
        assertNotNull(find("rv"));
        ExampleLauncher.step("tap:tv_myCoupon");
        assertNull(find("rv"));
        assertEquals(colour("ml_mine_red"), rules.getCurrentTextColor());
        assertEquals(colour("ml_white"), list.getCurrentTextColor());
        ExampleLauncher.step("tap:tv_couponList");
        assertNotNull(find("rv"));
    }

    @Test
    public void mineEntriesOpenTheirPagesInTheDrawer() throws Exception {
        open(false, 0);
        tapNav("rv_nav", 2);
        // Each entry replaces the 我的 page inside the drawer, and img_back returns to it.
        tapLater("ll_message");
        assertNotNull(find("rlv_messagr"));
        assertNull(find("ll_message"));
        tapLater("img_back");
        tapLater("ll_small_account");
        assertNotNull(find("newListView"));
        tapLater("img_back");
        tapLater("ll_service");
        assertNull(find("ll_message"));
        ExampleLauncher.step("tap:img_back");
        assertNotNull(find("ll_message"));
    }

    @Test
    public void mineReloadsFromServerWhenShownAgainAndOnRefreshMine() {
        open(false, 0);
        tapNav("rv_nav", 2);
        // tv_alias and the unread count of 16 come from the server's first alt and its messages.
        assertEquals("当前小号：青松", ((TextView) find("tv_alias")).getText().toString());
        assertEquals("16", ((TextView) find("tv_unread")).getText().toString());
        // An alias changed on the server shows only after leaving and re-entering 我的, which
        // reloads the page.
        server.alts.get(0).put("alias", "白鹤");
        tapNav("rv_nav", 0);
        tapNav("rv_nav", 2);
        assertEquals("当前小号：白鹤", ((TextView) find("tv_alias")).getText().toString());
        server.messages.clear();
        // Posting "refreshMine" on the default EventBus reloads as well; with no messages,
        // tv_unread is gone.
        EventBus.getDefault().post("refreshMine");
        ExampleLauncher.idle();
        assertNull(find("tv_unread"));
    }
}

/*
 * Robolectric tests that open the SDK's customer-service centre and team-chat tab and check what
 * each page shows and where each back tap lands. The pages are reached either from the drawer the
 * example host opens or from MLLoginActivity and MLServiceActivity started directly. Drawer tests
 * go through ExampleLauncher.open("drawer", ...), which starts its own PlatformServer into
 * ExampleLauncher.server. The activity tests start one into the server field and point Api at it
 * themselves. Both paths make RxJava's IO scheduler run inline, so idling the main looper delivers
 * the server's replies. tearDown undoes the shared state any test may leave behind.
 */
package com.raldeto.maiysdk;

import static com.raldeto.maiysdk.DrawerTest.find;
import static com.raldeto.maiysdk.DrawerTest.tapLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.ui.fragment.MLChatTeamFragment;
import com.raldeto.maiysdk.ui.fragment.MLServiceQuickServiceDetailsFagment;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.sdkhost.example.ExampleLauncher;
import com.sdkhost.platform.PlatformServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import java.time.Duration;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Customer service pages and team chat. */
@RunWith(RobolectricTestRunner.class)
public class ServiceChatTest {
    /**
     * Set only by tests that start their own server; drawer tests leave it null and rely on
     * ExampleLauncher.server.
     */
    PlatformServer server;

    @After
    public void tearDown() {
        // The drawer entry reads this property through Boolean.getBoolean, so a leftover "true"
        // would turn chat on for later drawer tests.
        System.clearProperty("chat");
        if (server != null) server.stop();
        // The drawer entry's server sits in a static field, so it would outlive this test unless
        // stopped here.
        if (ExampleLauncher.server != null) ExampleLauncher.server.stop();
        // Drops the immediate IO scheduler that the drawer entry or the activity tests installed.
        RxJavaHooks.reset();
    }

    /** Opens the drawer as the host does and goes to 我的 → 客服中心 (type 1). */
    void openServiceCentreInDrawer() throws Exception {
        ExampleLauncher.open("drawer", ExampleLauncher.openGame());
        ((RecyclerView) find("rv_nav")).getChildAt(2).performClick();
        // Lets the tab's fragment and its server replies settle before ll_service is looked up.
        ExampleLauncher.idle();
        tapLater("ll_service");
    }

    static String text(String name) {
        return ((TextView) find(name)).getText().toString();
    }

    static void tapKey(int row) {
        RecyclerView rv = find("rv");
        rv.getChildAt(row).findViewById(ResourceUtil.getId(rv.getContext(), "ll_key")).performClick();
        // idleFor advances the paused looper's clock by 100 ms and runs what falls due, so work
        // posted with a delay after the click runs too; idle() alone runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static boolean answerShown(int row) {
        RecyclerView rv = find("rv");
        // isShown is false when the answer or any ancestor is not visible, so a collapsed answer
        // reads false.
        return rv.getChildAt(row).findViewById(ResourceUtil.getId(rv.getContext(), "tv_value")).isShown();
    }

    @Test
    public void drawerServiceCentreListsEntriesAndFaqShowsItsPage() throws Exception {
        openServiceCentreInDrawer();
        // The seeded getServiceList has three entries: two FAQ pages (type 0) and one
        // quick-service page (type 1).
        assertEquals(3, ((ViewGroup) find("ll_list")).getChildCount());
        ExampleLauncher.step("tap:账号安全");
        assertEquals("账号安全", text("tv_title"));
        // f1 is the id the server gives 账号安全, and the FAQ page's WebView loads it as a query
        // parameter.
        assertEquals("https://api.example/getFrequentlyQuest?id=f1", shadowOf((WebView) find("webView")).getLastLoadedUrl());
        ExampleLauncher.step("tap:img_back");
        // The first back closes only the FAQ page and leaves the list; the second leaves the
        // centre for the page holding ll_message.
        assertNull(find("webView"));
        assertNotNull(find("ll_list"));
        ExampleLauncher.step("tap:img_back");
        assertNotNull(find("ll_message"));
    }

    @Test
    public void quickServiceAnswerExpandsAndOnlyOneStaysOpen() throws Exception {
        openServiceCentreInDrawer();
        ExampleLauncher.step("tap:礼包领取");
        assertEquals("礼包领取", text("tv_title"));
        // k1 is the id of 礼包领取, so the server's first question for it reads 问题 k1-1.
        assertEquals("问题 k1-1", text("tv_key"));
        assertTrue(!answerShown(0) && !answerShown(1));
        // Trace: tapping row 0 opens it, tapping row 1 closes 0 and opens 1, and tapping 1 again
        // closes it, so at most one answer is ever shown.
        tapKey(0);
        assertTrue(answerShown(0) && !answerShown(1));
        tapKey(1);
        assertTrue(!answerShown(0) && answerShown(1));
        tapKey(1);
        assertTrue(!answerShown(0) && !answerShown(1));
        ExampleLauncher.step("tap:img_back");
        assertNotNull(find("ll_list"));
    }

    @Test
    public void hostedPagesGoBackThroughTheirActivity() {
        // No drawer is opened here, so the test starts the server and makes IO inline itself, as
        // the drawer entry does.
        server = PlatformServer.start();
        Api.setBaseUrl(server.baseUrl());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // Each row holds the activity, the list entry to tap, and the view its detail page shows:
        // the FAQ WebView or the quick-service list rv.
        Object[][] hosts = {{MLLoginActivity.class, "账号安全", "webView"}, {MLServiceActivity.class, "礼包领取", "rv"}};
        for (Object[] host : hosts) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) host[0]).setup().get();
            ExampleLauncher.idle();
            ExampleLauncher.step("tap:" + host[1]);
            assertNotNull(find((String) host[2]));
            ExampleLauncher.step("tap:img_back");
            assertNull(find((String) host[2]));
            assertNotNull(find("ll_list"));
            ExampleLauncher.step("tap:img_back");
            // With no drawer beneath, a back tap on the list finishes the hosting activity.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void recreatedServiceActivityKeepsTheQuickServicePage() {
        server = PlatformServer.start();
        Api.setBaseUrl(server.baseUrl());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        ActivityController<MLServiceActivity> host = Robolectric.buildActivity(MLServiceActivity.class).setup();
        ExampleLauncher.idle();
        ExampleLauncher.step("tap:礼包领取");
        // recreate destroys and rebuilds the activity, as on a configuration change, and the
        // fragment manager restores the pages it held.
        host.recreate();
        ExampleLauncher.idle();
        // The restored quick-service page must still show its title and first question, so its
        // data survives recreation.
        for (Fragment page : host.get().getFragmentManager().getFragments()) {
            if (page instanceof MLServiceQuickServiceDetailsFagment) {
                assertEquals("礼包领取", ((TextView) page.getView().findViewById(ResourceUtil.getId(host.get(), "tv_title"))).getText());
                assertEquals("问题 k1-1", ((TextView) page.getView().findViewById(ResourceUtil.getId(host.get(), "tv_key"))).getText());
                return;
            }
        }
        // Reached only when no restored fragment is the quick-service page.
        throw new AssertionError("no quick-service page");
    }

    @Test
    public void chatTabShowsTeamPageAndOpensItsPages() throws Exception {
        // With chat on, the drawer opens on the team page itself, so no navigation tap comes
        // first.
        System.setProperty("chat", "true");
        ExampleLauncher.open("drawer", ExampleLauncher.openGame());
        // These values come from getTeamInfo: tname, the first announcement's title, and the url
        // the team WebView loads.
        assertEquals("青龙战队", text("title_text"));
        assertEquals("周末活动", text("tv_top"));
        assertTrue(shadowOf((WebView) find("wv_view")).getLastLoadedUrl().endsWith("/chatPage?tid=t1"));
        ExampleLauncher.step("tap:tv_top");
        // The detail joins an announcement's title and content with a newline.
        assertEquals("周末活动\n周六晚八点集合。", text("tv_content"));
        ExampleLauncher.step("tap:img_back");
        assertNull(find("tv_top"));
        ExampleLauncher.step("tap:公告");
        // 公告 lists every announcement; endsWith checks only that the last one is 新人须知 with its
        // content.
        assertTrue(text("tv_content").endsWith("新人须知\n请先阅读群规。"));
        ExampleLauncher.step("tap:img_back");
        ExampleLauncher.step("tap:tv_setup");
        assertEquals("青龙战队", text("tv_tname"));
        ExampleLauncher.step("tap:img_back");
        // 客服 leads to the same three-entry service list, and its back tap returns to the team
        // page's WebView.
        ExampleLauncher.step("tap:客服");
        assertEquals(3, ((ViewGroup) find("ll_list")).getChildCount());
        ExampleLauncher.step("tap:img_back");
        assertNotNull(find("wv_view"));
    }

    /** Opens the keyboard to that height (px; 0 closes it): the visible frame shrinks, then the window lays out. */
    static void keyboard(View decor, int height) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - height);
        // Only listeners registered on this decor's observer run; no real layout pass happens.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void chatPageLinkLoadsOnceAndKeyboardSpacerEndsWithThePage() {
        System.setProperty("chat", "true");
        Activity game = ExampleLauncher.openGame();
        ExampleLauncher.open("drawer", game);
        WebView wv = find("wv_view");
        String page = shadowOf(wv).getLastLoadedUrl();
        // false means the WebView handles the link itself. The unchanged last URL shows the client
        // did not call loadUrl again for the page link with an extra parameter.
        assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, page + "&at=2"));
        assertEquals(page, shadowOf(wv).getLastLoadedUrl());
        // tv_jianpan is the spacer that takes the keyboard height under the chat page.
        View spacer = find("tv_jianpan"), decor = game.getWindow().getDecorView();
        // Half the decor height is used as the keyboard: a 1000 px decor sets the display to 500
        // px.
        keyboard(decor, decor.getHeight() / 2);
        assertTrue(spacer.getLayoutParams().height > 0);
        keyboard(decor, 0);
        assertEquals(0, spacer.getLayoutParams().height);
        for (Fragment tab : game.getFragmentManager().getFragments()) {
            if (tab instanceof MLChatTeamFragment) {
                Fragment web = tab.getChildFragmentManager().getFragments().get(0);
                // commitNow removes the tab's first child fragment, the web page, at once, so it
                // is gone before the next keyboard change.
                tab.getChildFragmentManager().beginTransaction().remove(web).commitNow();
            }
        }
        // The test passes only if this keyboard change completes without throwing after the page
        // is gone.
        keyboard(decor, decor.getHeight() / 2);
    }
}

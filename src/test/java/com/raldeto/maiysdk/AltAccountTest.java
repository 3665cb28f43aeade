/*
 * Robolectric tests for the alt-account list reached from the drawer's 我的 tab, run against the
 * PlatformServer that ExampleLauncher exposes. setUp opens the game and the drawer, resets the
 * static logoff hook and Constants.altUsername, and writes agent flag 1. It then taps through to
 * the list, so every test starts on newListView with three rows. The row helpers find a view by
 * resource name inside a list child, and tap idles afterwards so dialogs and reloads caused by the
 * click exist before asserting. Results are checked in server.alts, SharedPreferences, Constants
 * and the drawer's isOpen flag.
 */
package com.raldeto.maiysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.fragment.MLSmallAccountControlFragment;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.sdkhost.example.ExampleGameActivity;
import com.sdkhost.example.ExampleLauncher;
import com.sdkhost.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import rx.plugins.RxJavaHooks;

/** Alt accounts: 我的 → 小号管理 in the drawer the launcher's "drawer" entry opens. */
@RunWith(RobolectricTestRunner.class)
public class AltAccountTest {
    ExampleGameActivity game;
    PlatformServer server;
    /**
     * Counts calls to the logoff hook installed in setUp; a confirmed switch must raise it to
     * exactly 1.
     */
    int logoffs;

    @Before
    public void setUp() throws Exception {
        game = ExampleLauncher.openGame();
        ExampleLauncher.open("drawer", game);
        server = ExampleLauncher.server;
        // The hook is a static field, so it outlives a test; reassigning it here keeps one test's
        // null (switchWithoutGameCallbackDoesNothing) from leaking into the next.
        MLSmallAccountControlFragment.personalCenterCallBack_logoff = () -> logoffs++;
        // Static as well; it is cleared so that the assertNull after a refused switch cannot see
        // an alt stored by an earlier test.
        Constants.altUsername = null;
        // Written before the page opens; with flag 1 the 当前登录 label is expected in ml_mine_blue.
        SPUtils.getSP(game).edit().putInt(DataUtil.KEY_AGENT_FLAG, 1).commit();
        ExampleLauncher.step("tap:我的");
        // Goes through tapLater because the entry's click is debounced.
        DrawerTest.tapLater("ll_small_account");
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaHooks.reset();
    }

    View in(int row, String name) {
        // row is a ListView child index, which matches the adapter position only while the list
        // shows from its first row.
        return ((ListView) ExampleLauncher.find("newListView")).getChildAt(row).findViewById(ResourceUtil.getId(game, name));
    }

    String text(int row, String name) {
        return ((TextView) in(row, name)).getText().toString();
    }

    void tap(int row, String name) {
        in(row, name).performClick();
        // Runs queued main-looper work so the dialog or reload caused by the click exists when the
        // test continues.
        ExampleLauncher.idle();
    }

    int marker(int row) {
        // Compares drawables by the resource id they were created from, matched against getMipapId
        // values: ml_xh_xz for the default alt, ml_nxh_xz otherwise.
        return shadowOf(in(row, "img_xz").getBackground()).getCreatedFromResId();
    }

    static AlertDialog dialog() {
        // The most recently shown dialog, which is the one opened by the preceding tap.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void confirm() {
        ExampleLauncher.step("tap:确定");
    }

    @Test
    public void pageReportsEventAndListsAltsWithTheirStates() {
        // Server log lines start with the endpoint name, so this checks that the page reported its
        // appearance event.
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("getEvent") && l.contains("SmallAccountLoginPageAppear")));
        assertEquals(3, ((ListView) ExampleLauncher.find("newListView")).getChildCount());
        // current login: label in the agent flag's colour, no switch; server text; default marker
        assertEquals("·当前登录", text(0, "tv_kh"));
        assertEquals(game.getColor(ResourceUtil.getColorId(game, "ml_mine_blue")), ((TextView) in(0, "tv_kh")).getCurrentTextColor());
        assertEquals(View.GONE, in(0, "ll_qh").getVisibility());
        assertEquals("一区 青龙", text(0, "tv_qufu"));
        assertEquals(ResourceUtil.getMipapId(game, "ml_xh_xz"), marker(0));
        // usable alt: switch, no label, no server text
        assertEquals(View.GONE, in(1, "ll_dqdl").getVisibility());
        assertTrue(in(1, "ll_qh").isShown());
        assertEquals(View.GONE, in(1, "tv_qufu").getVisibility());
        assertEquals(ResourceUtil.getMipapId(game, "ml_nxh_xz"), marker(1));
        // on sale: label, no switch
        assertEquals("出售中", text(2, "tv_kh"));
        assertFalse(in(2, "ll_qh").isShown());
        // Row 0 is the default alt, so after loading, its username and alias are kept under the
        // quick keys.
        assertEquals("alt1001", SPUtils.getSharedStringData(game, "sp_key_quick_trumpet"));
        assertEquals("青松", SPUtils.getSharedStringData(game, "sp_key_quick_alias"));
    }

    @Test
    public void defaultMarkerConfirmedSetsThenClearsTheDefault() {
        // Marking row 1 as default moves the flag off row 0 on the server and makes alt1002 the
        // quick alt; tapping the now-default marker again and confirming clears it, leaving an
        // empty quick username.
        tap(1, "ll_default");
        confirm();
        assertEquals(true, server.alts.get(1).get("isDefault"));
        assertEquals(false, server.alts.get(0).get("isDefault"));
        assertEquals(ResourceUtil.getMipapId(game, "ml_xh_xz"), marker(1));
        assertEquals("alt1002", SPUtils.getSharedStringData(game, "sp_key_quick_trumpet"));
        tap(1, "ll_default");
        confirm();
        assertEquals(false, server.alts.get(1).get("isDefault"));
        assertEquals(ResourceUtil.getMipapId(game, "ml_nxh_xz"), marker(1));
        assertEquals("", SPUtils.getSharedStringData(game, "sp_key_quick_trumpet"));
    }

    @Test
    public void editRenamesTheAltOnTheServerAndReloads() {
        tap(0, "ll_bj");
        // The edit dialog's custom view is an EditText prefilled with the row's current alias.
        EditText name = (EditText) shadowOf(dialog()).getView();
        assertEquals("青松", name.getText().toString());
        name.setText("白鹤");
        confirm();
        assertEquals("白鹤", server.alts.get(0).get("alias"));
        assertEquals("白鹤", text(0, "tv_xhName"));
    }

    @Test
    public void switchConfirmedStoresTheAltClosesTheDrawerAndLogsOff() {
        tap(1, "ll_qh");
        // The confirm message embeds row 1's alias.
        assertEquals("确定切换到明月登录吗？", shadowOf(dialog()).getMessage().toString());
        confirm();
        assertEquals("alt1002", Constants.altUsername);
        assertEquals("明月", Constants.alias);
        assertEquals("alt1002", SPUtils.getSharedStringData(game, "sp_key_string_altusername"));
        assertEquals("明月", SPUtils.getSharedStringData(game, "sp_key_string_alias"));
        // After confirming, the alt is stored in Constants and preferences, the drawer is closed,
        // and the game's logoff hook has run once.
        assertFalse(MaiySDKManager.getInstance(game).isOpen);
        assertEquals(1, logoffs);
    }

    @Test
    public void switchWithoutGameCallbackDoesNothing() {
        // With no hook, confirming the switch leaves the stored alt, the preferences and the open
        // drawer unchanged.
        MLSmallAccountControlFragment.personalCenterCallBack_logoff = null;
        tap(1, "ll_qh");
        confirm();
        assertNull(Constants.altUsername);
        assertEquals("", SPUtils.getSharedStringData(game, "sp_key_string_altusername"));
        assertTrue(MaiySDKManager.getInstance(game).isOpen);
    }

    @Test
    public void altPutOnSaleShowsNoSwitchAfterAReload() {
        // Status 2 renders like row 2, as 出售中; confirming an unchanged rename serves only to force
        // a reload that picks up the new status.
        server.alts.get(1).put("status", 2);
        tap(0, "ll_bj");
        confirm();
        assertEquals("出售中", text(1, "tv_kh"));
        assertFalse(in(1, "ll_qh").isShown());
    }

    @Test
    public void addAltNamesItAndTheServerCreatesIt() throws Exception {
        DrawerTest.tapLater("ll_zjxh");
        ((EditText) shadowOf(dialog()).getView()).setText("新号");
        confirm();
        // There were three alts before, so the new one becomes the fourth row, index 3.
        assertEquals(4, server.alts.size());
        assertEquals("新号", text(3, "tv_xhName"));
    }

    @Test
    public void sellOpensTheBoxAppTradePageAfterTheDialog() throws Exception {
        DrawerTest.tapLater("ll_cs");
        confirm();
        // The trade page lives in another app, so the started intent is read from the application
        // shadow and checked by class name.
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("com.gznb.game.ui.main.activity.HomeTradeActivity", intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("haveBackImg", false));
    }
}

/*
 * Checks the feature box. It shows one tile per feature in BoxDialogFragment.features, in a fixed
 * order whatever order they are passed in. The speed tile is dropped when
 * GlobalState.viewConfig.speedWidth is 0, and every tile is dropped when viewConfig is null. An
 * odd number of tiles brings in the single-tile frame, and an even number leaves it out. Tapping a
 * tile opens its feature or first explains the overlay permission. tips() reads the titles of the
 * visible tiles by walking every root view depth first.
 */
package com.cydator.gamehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydator.dialog.RecordDialog;
import com.cydator.permission.OverlayPermissionHelper;
import com.cydator.sdk.common.base.inerface.GmtFeature;
import com.cydator.sdk.feature.floatview.GmRecordFloatBar;
import com.cydator.state.GlobalState;
import com.sdkhost.example.ExampleLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoxDialogFragmentTest {
    private Activity game;

    @Before
    public void setUp() {
        game = ExampleLauncher.openGame();
        // Each test starts with an empty activity-name list in the permission helper, which other
        // tests also read and change.
        OverlayPermissionHelper.INSTANCE.getActivityNames().clear();
    }

    @Test
    public void launcherOpensBoxWhoseSpeedTileOpensSpeedDialog() {
        ExampleLauncher.open("box", game);
        assertEquals(Arrays.asList("加速器", "连点器", "小窗模式", "游戏录屏"), tips());
        ExampleLauncher.step("tap:gamehelper_box_left_fl");
        // The speed tile closes the box, so its close button is gone, and opens the speed dialog,
        // whose seek bar is now found.
        assertNull(ExampleLauncher.find("gamehelper_box_close"));
        assertNotNull(ExampleLauncher.find("gamehelper_id_seekbar_process"));
    }

    @Test
    public void enabledCountPicksLayoutAndTiles() {
        // One and three tiles include the single frame, while two and four do not.
        openBox(GmtFeature.PIP);
        assertEquals(Arrays.asList("小窗模式"), tips());
        assertNotNull(ExampleLauncher.find("gamehelper_box_single_fl"));
        ExampleLauncher.step("tap:gamehelper_box_close");
        openBox(GmtFeature.SCREEN_RECORD, GmtFeature.SIMULATE_CLICK);
        // Passed as record then click, but shown as click then record: the titles follow the box's
        // own order.
        assertEquals(Arrays.asList("连点器", "游戏录屏"), tips());
        assertNull(ExampleLauncher.find("gamehelper_box_single_fl"));
        ExampleLauncher.step("tap:gamehelper_box_close");
        openBox(GmtFeature.SPEED, GmtFeature.PIP, GmtFeature.SCREEN_RECORD);
        assertEquals(Arrays.asList("加速器", "小窗模式", "游戏录屏"), tips());
        assertNotNull(ExampleLauncher.find("gamehelper_box_single_fl"));
        ExampleLauncher.step("tap:gamehelper_box_close");
        // All four asked for, but the host's flag keeps the speed entry off.
        GlobalState.viewConfig.speedWidth = 0;
        openBox(GmtFeature.values());
        assertEquals(Arrays.asList("连点器", "小窗模式", "游戏录屏"), tips());
        ExampleLauncher.step("tap:gamehelper_box_close");
        GlobalState.viewConfig.speedWidth = 1;
        openBox(GmtFeature.values());
        assertEquals(Arrays.asList("加速器", "连点器", "小窗模式", "游戏录屏"), tips());
        assertNull(ExampleLauncher.find("gamehelper_box_single_fl"));
        ExampleLauncher.step("tap:gamehelper_box_close");
        // After the last close no box is shown, so no titles are found.
        assertEquals(0, tips().size());
    }

    @Test
    public void noViewConfigShowsNoTile() {
        // Opens the box directly, because openBox would replace the null config with a default
        // one.
        GlobalState.viewConfig = null;
        BoxDialogFragment.features = GmtFeature.values();
        new BoxDialogFragment().show(game.getFragmentManager(), "box");
        ExampleLauncher.idle();
        assertEquals(0, tips().size());
        assertNotNull(ExampleLauncher.find("gamehelper_box_close"));
    }

    @Test
    public void autoClickTileExplainsPermissionOrOpensRecordList() {
        ShadowSettings.setCanDrawOverlays(false);
        openBox(GmtFeature.SIMULATE_CLICK);
        // Without the overlay permission, the tile shows the explanation dialog, and its confirm
        // button opens the system overlay settings.
        ExampleLauncher.step("tap:gamehelper_box_single_fl");
        assertTrue(OverlayPermissionHelper.permissionDialog.isVisible());
        ExampleLauncher.step("tap:gamehelper_confirm");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(game).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        openBox(GmtFeature.SIMULATE_CLICK);
        ExampleLauncher.step("tap:gamehelper_box_single_fl");
        assertTrue(game.getFragmentManager().findFragmentByTag("gm_record_dialog") instanceof RecordDialog);
    }

    @Test
    public void smallWindowTileHelpConfirmStartsSmallWindow() {
        ShadowSettings.setCanDrawOverlays(false);
        openBox(GmtFeature.PIP);
        ExampleLauncher.step("tap:gamehelper_box_single_fl");
        // The first tap only shows help, and nothing starts until confirm is tapped.
        assertNull(shadowOf(game).getNextStartedActivity());
        ExampleLauncher.step("tap:gamehelper_confirm");
        // The small window asks for the overlay permission it needs.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void screenRecordTileShowsRecordBar() {
        ShadowSettings.setCanDrawOverlays(true);
        openBox(GmtFeature.SCREEN_RECORD);
        ExampleLauncher.step("tap:gamehelper_box_single_fl");
        assertTrue(ExampleLauncher.roots().stream().anyMatch(v -> v instanceof GmRecordFloatBar));
    }

    private void openBox(GmtFeature... features) {
        // Fills viewConfig only when absent, so a value a test set earlier, such as speedWidth,
        // carries into later openings.
        if (GlobalState.viewConfig == null) GlobalState.viewConfig = ExampleLauncher.helperConfig();
        BoxDialogFragment.features = features;
        new BoxDialogFragment().show(game.getFragmentManager(), "box");
        // Idles so that the fragment transaction and layout finish before any view lookup.
        ExampleLauncher.idle();
    }

    /** The titles of the visible tiles, in the order they show. */
    private static List<String> tips() {
        List<String> out = new ArrayList<>();
        for (View root : ExampleLauncher.roots()) collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) return;
        // Views without an id are skipped before their resource name is looked up.
        if (view instanceof TextView && view.getId() > 0
                && view.getResources().getResourceEntryName(view.getId()).endsWith("_tip")) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

package com.cydator.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydator.click.ClickSimulator;
import com.cydator.permission.OverlayPermissionHelper;
import com.cydator.pip.RecordHolder;
import com.cydator.res.ResourceLoader;
import com.cydator.sdk.feature.floatview.GmSimulateClickNormalPanel;
import com.cydator.sdk.feature.floatview.GmSimulateClickRecordFloatBar;
import com.cydator.sdk.feature.model.GmNormalRecordList;
import com.cydator.sdk.feature.model.GmPathRecordList;
import com.cydator.sdk.feature.model.GmRecordBean;
import com.cydator.sdk.feature.model.GmSimulateClickRecordBaseModel;
import com.cydator.sdk.feature.utils.GmSpaceRuleSpUtils;
import com.sdkhost.example.ExampleGameActivity;
import com.sdkhost.example.ExampleLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Auto-click: record list, mode chooser, normal mode, delayed start, path recording. */
@RunWith(RobolectricTestRunner.class)
public class AutoClickTest {
    private ExampleGameActivity game;
    /** Where touches reached the game's view, in window pixels. */
    private final List<float[]> taps = new ArrayList<>();

    @Before
    public void setUp() {
        game = ExampleLauncher.openGame();
        // Only DOWN is recorded, so each tap counts once, in raw window pixels. Returning true
        // keeps the rest of the gesture.
        game.gameView.setOnTouchListener((v, e) -> {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) taps.add(new float[]{e.getRawX(), e.getRawY()});
            return true;
        });
    }

    @After
    public void tearDown() {
        // The shown panels, listeners and cached WebView are static, so they are reset here to
        // keep one test from leaking into the next.
        ClickSimulator.INSTANCE.stop();
        GmSimulateClickNormalPanel.Companion.setShowing(null);
        GmSimulateClickRecordFloatBar.Companion.setShowing(null);
        RecordDialog.Companion.setListener(null);
        SimulateClickDialog.Companion.setListener(null);
        ResourceLoader.INSTANCE.setCachedWebView(null);
    }

    @Test
    public void recordListRunsDeletesAndShowsGuide() {
        GmNormalRecordList normal = new GmNormalRecordList();
        normal.setName("taps");
        normal.getList().add(point(10, 80, 0));
        GmSpaceRuleSpUtils.INSTANCE.saveNormalRecord(normal);
        GmPathRecordList path = new GmPathRecordList();
        path.setLoopType(1);
        path.getRecordModelList().add(point(30, 90, 0));
        // The second point is at 700 ms, so idleFor(3000) covers a whole round. The record saved
        // second lists as row 1.
        path.getRecordModelList().add(point(50, 100, 700));
        GmSpaceRuleSpUtils.INSTANCE.savePathRecord(path);
        ExampleLauncher.open("record", game);

        assertEquals("taps", ((TextView) row(0, "record_name")).getText().toString());
        row(1, "record_run").performClick();
        idleFor(3000);
        assertEquals(2, taps.size()); // one round: its loop count
        assertTaps(30, 90, 50, 100);

        ExampleLauncher.step("tap:guide");
        ExampleLauncher.step("tap:gamehelper_click_guide_close");
        assertNull(ExampleLauncher.find("gamehelper_click_guide_close"));

        row(0, "record_delete").performClick();
        ExampleLauncher.idle();
        // After one delete the list still shows, so the empty image stays hidden.
        assertEquals(1, GmSpaceRuleSpUtils.INSTANCE.getAllRecordList().size());
        assertNull(ExampleLauncher.find("img_empty"));
        row(0, "record_delete").performClick();
        ExampleLauncher.idle();
        assertTrue(GmSpaceRuleSpUtils.INSTANCE.getAllRecordList().isEmpty());
        assertNotNull(ExampleLauncher.find("img_empty"));
        assertNull(ExampleLauncher.find("rv_record"));
    }

    @Test
    public void modeChooserStartsRecordingOrAsksForOverlays() {
        int[] panelDismissed = {0};
        RecordDialog.Companion.setListener(() -> panelDismissed[0]++);
        ExampleLauncher.open("record", game);
        ExampleLauncher.step("tap:create");
        FrameLayout preview = (FrameLayout) ExampleLauncher.find("gamehelper_simulat_click_guide_container");
        assertTrue(preview.getChildAt(0) instanceof WebView);

        ExampleLauncher.step("tap:gamehelper_simulat_click_type_record");
        assertNotNull(ExampleLauncher.find("gamehelper_click_record_stop"));
        assertNull(ExampleLauncher.find("rv_record"));
        // Choosing record mode starts recording without dismissing through the record dialog's
        // listener.
        assertEquals(0, panelDismissed[0]);
        assertTrue(OverlayPermissionHelper.INSTANCE.checkRecordMode(game));

        ExampleLauncher.open("record", game);
        // With overlays refused, normal mode shows no panel and opens the overlay permission
        // settings instead.
        ShadowSettings.setCanDrawOverlays(false);
        ExampleLauncher.step("tap:create");
        ExampleLauncher.step("tap:gamehelper_simulat_click_type_normal");
        assertNull(GmSimulateClickNormalPanel.Companion.getShowing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void normalModeClicksDraggedPointsSavesAndEdits() {
        ExampleLauncher.open("record", game);
        ExampleLauncher.step("tap:create");
        ExampleLauncher.step("tap:gamehelper_simulat_click_type_normal");
        ExampleLauncher.step("tap:gamehelper_click_normal_add");
        ExampleLauncher.step("tap:gamehelper_click_normal_add");
        // Added points start at the window's centre, which is where drag presses.
        drag(marks().get(0), 100, 150);
        drag(marks().get(1), 200, 250);
        ExampleLauncher.step("tap:gamehelper_click_normal_start");
        // 400 ms lets clicking begin. After stop, the tap count must stay the same over the next
        // second.
        idleFor(400);
        ExampleLauncher.find("gamehelper_click_normal_stop").performClick();
        int count = taps.size();
        idleFor(1000);
        assertEquals(count, taps.size());
        assertTaps(100, 150, 200, 250);

        ExampleLauncher.step("tap:gamehelper_click_normal_save");
        // Saving twice still leaves a single record.
        ExampleLauncher.step("tap:gamehelper_click_normal_save");
        List<GmSimulateClickRecordBaseModel> saved = GmSpaceRuleSpUtils.INSTANCE.getAllRecordList();
        assertEquals(1, saved.size());
        assertEquals(200, ((GmNormalRecordList) saved.get(0)).getList().get(1).getX(), 1);
        ExampleLauncher.step("tap:gamehelper_click_normal_close");
        assertTrue(marks().isEmpty());

        ExampleLauncher.open("record", game);
        row(0, "record_edit").performClick();
        ExampleLauncher.idle();
        assertEquals(2, marks().size());
    }

    @Test
    public void setTimeStartsClicksAfterTheDelay() {
        ExampleLauncher.open("record", game);
        ExampleLauncher.step("tap:create");
        ExampleLauncher.step("tap:gamehelper_simulat_click_type_normal");
        ExampleLauncher.step("tap:gamehelper_click_normal_add");
        ExampleLauncher.step("tap:gamehelper_click_normal_timer");
        ExampleLauncher.step("tap:seek_cancel");
        assertNull(ExampleLauncher.find("seek_bar"));
        ExampleLauncher.step("tap:gamehelper_click_normal_timer");
        ((SeekBar) ExampleLauncher.find("seek_bar")).setProgress(2);
        ExampleLauncher.find("seek_ok").performClick();
        idleFor(1900);
        assertTrue(taps.isEmpty());
        idleFor(200);
        View decor = game.getWindow().getDecorView();
        assertTaps(decor.getWidth() / 2f, decor.getHeight() / 2f);
    }

    @Test
    public void pathRecordingKeepsTouchesAndTimesThenSettingsThrowOnOpen() {
        ExampleLauncher.open("record", game);
        ExampleLauncher.step("tap:create");
        ExampleLauncher.step("tap:gamehelper_simulat_click_type_record");
        // Each touch passes through to the game while recording. The looper clock moves only via
        // idleFor, so the recorded gap is 500 ms.
        long first = touch(60, 120);
        idleFor(500);
        long second = touch(80, 160);
        assertTaps(60, 120, 80, 160);

        ExampleLauncher.find("gamehelper_click_record_stop").performClick();
        List<GmRecordBean> points = RecordHolder.INSTANCE.getRecord().getRecordModelList();
        assertEquals(second - first, points.get(1).getTime());
        assertEquals(80, points.get(1).getX(), 0);
        assertNull(GmSimulateClickRecordFloatBar.Companion.getShowing());
        // The settings dialog's tab colour is blanked: Color.parseColor("") throws while it opens.
        assertThrows(StringIndexOutOfBoundsException.class, ExampleLauncher::idle);
    }

    @Test
    public void pathRecordsSaveByIdAndEditCopiesBack() {
        GmPathRecordList path = new GmPathRecordList();
        GmSpaceRuleSpUtils.INSTANCE.savePathRecord(path);
        // The first save assigns an id. Saving the same object again replaces its entry, so two
        // saves and one new record make 2.
        assertFalse(path.getId().isEmpty());
        path.setName("b");
        GmSpaceRuleSpUtils.INSTANCE.savePathRecord(path);
        GmSpaceRuleSpUtils.INSTANCE.savePathRecord(new GmPathRecordList());
        List<GmSimulateClickRecordBaseModel> saved = GmSpaceRuleSpUtils.INSTANCE.getAllRecordList();
        assertEquals(2, saved.size());
        assertEquals("b", saved.get(0).getName());

        ExampleLauncher.open("record", game);
        row(0, "record_edit").performClick();
        GmPathRecordList edited = RecordHolder.INSTANCE.getRecord();
        Object item = list().getAdapter().getItem(0);
        // Editing works on a copy with the same id. The save callback copies changes back into the
        // listed item.
        assertNotSame(item, edited);
        assertEquals(path.getId(), edited.getId());
        edited.setName("c");
        SimulateClickSettingDialog.Companion.getSaveCallback().invoke();
        assertEquals("c", ((GmPathRecordList) item).getName());
        assertThrows(StringIndexOutOfBoundsException.class, ExampleLauncher::idle);
    }

    private static GmRecordBean point(float x, float y, long time) {
        GmRecordBean p = new GmRecordBean();
        p.setX(x);
        p.setY(y);
        p.setTime(time);
        return p;
    }

    private static ListView list() {
        return (ListView) ExampleLauncher.find("rv_record");
    }

    private static View row(int index, String idName) {
        // getChildAt sees only laid-out rows, so index must be a visible row. Ids are looked up in
        // the host package.
        return list().getChildAt(index).findViewById(
                RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.sdkhost"));
    }

    /** The normal mode's point marks: windows of their own. */
    private static List<View> marks() {
        // The exact class match leaves out subclasses of TextView that are roots of other windows.
        return ExampleLauncher.roots().stream().filter(v -> v.getClass() == TextView.class).collect(Collectors.toList());
    }

    /** Drags a mark from the window's centre, where added points start, to (x, y). */
    private void drag(View mark, float x, float y) {
        View decor = game.getWindow().getDecorView();
        // No UP is sent, so each mark is left where the MOVE put it.
        mark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, decor.getWidth() / 2f, decor.getHeight() / 2f, 0));
        mark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    /** A tap on the game's window; returns its time. */
    private long touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        return now;
    }

    /** The first taps on the game were at these points (all of them, unless clicking went on). */
    private void assertTaps(float... xy) {
        // Only the first taps are checked, within 1 px, so clicking that goes on does not fail the
        // check.
        assertTrue(taps.size() >= xy.length / 2);
        for (int i = 0; i < xy.length / 2; i++) {
            assertEquals(xy[2 * i], taps.get(i)[0], 1);
            assertEquals(xy[2 * i + 1], taps.get(i)[1], 1);
        }
    }

    private static void idleFor(long ms) {
        // This advances the paused main looper's clock and runs whatever falls due, which is what
        // drives delays and click rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

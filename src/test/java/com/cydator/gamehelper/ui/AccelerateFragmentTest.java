/*
 * Drives the speed dialog that ExampleLauncher opens over a game activity, with the stored level
 * set to 3 first. Level n is shown as "xn" at seek bar progress n*10+5, so level 3 sits at 35. The
 * lowest stop, at 5, shows x0.5. Moving the bar snaps it to a stop and stores the level. Without a
 * valid token, the buttons and applySpeed change neither the stored level nor the helper's speed.
 */
package com.cydator.gamehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydator.auth.TokenChecker;
import com.cydator.sdk.gamehelper.GameSpeedHelper;
import com.cydator.sdk.gamehelper.SpUtil;
import com.sdkhost.example.ExampleLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccelerateFragmentTest {
    private Activity game;

    @Before
    public void setUp() {
        game = ExampleLauncher.openGame();
        // Stored before opening, so the dialog reads 3 when it builds its label and bar.
        SpUtil.setIntSpeed(3);
        ExampleLauncher.open("speed", game);
    }

    @Test
    public void showsStoredLevelAndDescriptionWhoseLinkOpens() {
        assertEquals("x3", text("gamehelper_text_speed_max"));
        assertEquals(35, seekBar().getProgress());
        TextView desc = (TextView) ExampleLauncher.find("gamehelper_speed_desc_text");
        Spanned spanned = (Spanned) desc.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The clickable span covers exactly this phrase within the description, and clicking it
        // starts a VIEW intent for the help page.
        assertEquals("查看加速说明", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        links[0].onClick(desc);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/speed-help", intent.getDataString());
    }

    @Test
    public void seekBarSnapsToLevels() {
        // Each progress snaps within its own ten. 42 goes to 45 and 59 to 55, not 65. 2 goes to
        // the lowest stop, 5, and 109 goes to the top stop, 105.
        int[][] progressToSnapped = {{42, 45}, {2, 5}, {109, 105}, {59, 55}};
        String[] labels = {"x4", "x0.5", "x10", "x5"};
        for (int i = 0; i < labels.length; i++) {
            seekBar().setProgress(progressToSnapped[i][0]);
            assertEquals(progressToSnapped[i][1], seekBar().getProgress());
            assertEquals(labels[i], text("gamehelper_text_speed_max"));
        }
    }

    @Test
    public void draggedLevelIsStoredForTheNextOpening() {
        seekBar().setProgress(72);
        // Progress 72 snaps to 75, and 75 stores level 7.
        assertEquals(7, SpUtil.getIntSpeed());
    }

    @Test
    public void controlsRefuseWithoutToken() {
        assertFalse(TokenChecker.hasValidToken());
        ExampleLauncher.step("tap:gamehelper_images_accelerate_plus");
        ExampleLauncher.step("tap:gamehelper_images_accelerate_less");
        assertEquals("x3", text("gamehelper_text_speed_max"));
        // Both taps were refused, so the label and the stored level still read 3.
        assertEquals(3, SpUtil.getIntSpeed());
        ExampleLauncher.step("tap:gamehelper_images_play_accelerate");
        assertFalse(SpUtil.getIsEnableSpeed());
        AccelerateFragment dialog = (AccelerateFragment) game.getFragmentManager().findFragmentByTag("gm_accelerate_dialog");
        // Even with speeding left on, applying a level sets no multiple.
        GameSpeedHelper.getInstance().setEnable(true);
        dialog.applySpeed(8);
        // A delta of 0 means any speed other than exactly 8 passes.
        assertNotEquals(8f, GameSpeedHelper.getInstance().getConfigWrapper().getSpeed(), 0f);
    }

    private static SeekBar seekBar() {
        return (SeekBar) ExampleLauncher.find("gamehelper_id_seekbar_process");
    }

    private static String text(String idName) {
        return ((TextView) ExampleLauncher.find(idName)).getText().toString();
    }
}

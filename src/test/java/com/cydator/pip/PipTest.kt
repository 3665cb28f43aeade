/*
 * Tests the small-window feature. PipController moves the chosen game view into an overlay window
 * and back, and calls the game view methods the config names on pause and resume. PipConfigReader
 * picks config entries by targetVersion. GameSurface records each call made on it. config() parses
 * JSON into PipConfigReader.config, and reset() clears that config and allows overlays before
 * every test, so each test starts unconfigured.
 */
package com.cydator.pip

import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.cydator.hook.HookManager
import com.cydator.i0.ScreenRecordManager
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.model.GmSpacePipConfig
import com.cydator.state.GlobalState
import com.google.gson.Gson
import com.sdkhost.example.ExampleGameActivity
import com.sdkhost.example.ExampleLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PipTest {
    /** A game view that records the calls the small window makes on it. */
    class GameSurface(context: Context) : SurfaceView(context) {
        val calls = ArrayList<String>()
        fun resume() { calls.add("resume") }
        fun onPause() { calls.add("onPause") }
        fun pauseGame(level: Int, flag: Boolean) { calls.add("pauseGame $level $flag") }
        fun resumeGame() { calls.add("resumeGame") }
    }

    @Before
    fun reset() {
        PipConfigReader.config = null
        ShadowSettings.setCanDrawOverlays(true)
    }

    private fun config(json: String?) {
        PipConfigReader.config = json?.let { Gson().fromJson(it, GmSpacePipConfig::class.java) }
    }

    @Test
    fun gameViewGoesToWindowAndBack() {
        GmLifecycleUtils.init(RuntimeEnvironment.getApplication())
        val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup()
        val content = game.get().gameView.parent as ViewGroup
        val surface = GameSurface(game.get())
        // Inserted at index 1, with another view after it, so the check after restore shows the
        // original position comes back.
        content.addView(surface, 1)
        content.addView(View(game.get()))
        GlobalState.state.pipConfig = """{"exactlyViewName":[{"exactlyViewName":"${GameSurface::class.java.name}"}],
            "surfaceViewHook":[{"hookSurfaceView":true,"hookMethods":["resumeGame"]}],
            "invokeMethodsOnResume":[{"invokeMethodName":"resumeGame"}],
            "invokeMethodsOnPause":[{"invokeMethodName":"pauseGame","invokeMethodPramsType":"int;bool","invokeMethodArgs":"3;true"}]}"""
        // With overlays denied, loading the config asks for the permission. The window appears
        // only after the permission is granted and the activity is paused and resumed.
        ShadowSettings.setCanDrawOverlays(false)
        ScreenRecordManager.loadPipConfig(game.get())
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(game.get()).nextStartedActivity.action)
        ShadowSettings.setCanDrawOverlays(true)
        game.pause().resume()
        ExampleLauncher.idle()
        val window = ExampleLauncher.roots().last() as FrameLayout
        assertSame(window, surface.parent.parent)
        // The window sits at x 0 and half the screen height, and the surface's grandparent is the
        // window.
        assertEquals(0 to RuntimeEnvironment.getApplication().resources.displayMetrics.heightPixels / 2,
            (window.layoutParams as android.view.WindowManager.LayoutParams).let { it.x to it.y })
        // One hook for the configured surface method is active while the window shows, and the
        // task is moved to the back.
        assertEquals(1, HookManager.hooks.size)
        assertTrue(shadowOf(game.get()).isTaskMovedToBack)

        game.pause().stop()
        // Idles 300 ms of looper time so delayed work runs before the activity returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        game.start().resume()
        assertSame(content, surface.parent)
        assertEquals(1, content.indexOfChild(surface))
        // On return the surface is back at index 1, the resume method and the configured
        // resumeGame have run, and the hook is removed.
        assertEquals(listOf("resume", "resumeGame"), surface.calls)
        assertEquals(0, HookManager.hooks.size)
    }

    @Test
    fun closeRestoresAndPauses() {
        val game = ExampleLauncher.openGame()
        val surface = GameSurface(game)
        (game.gameView.parent as ViewGroup).addView(surface)
        // "int;bool" and "3;true" are split in parallel into the call pauseGame(3, true).
        config("""{"invokeMethodsOnPause":[{"targetVersion":"35","invokeMethodName":"pauseGame","invokeMethodPramsType":"int;bool","invokeMethodArgs":"3;true"}]}""")
        ExampleLauncher.open("pip", game)
        ExampleLauncher.step("tap:gamehelper_pip_close")
        assertEquals(1, ExampleLauncher.roots().size)
        assertSame(game.gameView.parent, surface.parent)
        // Closing removes the window root and puts the surface back, calling onPause and then the
        // configured pause method.
        assertEquals(listOf("onPause", "pauseGame 3 true"), surface.calls)
    }

    @Test
    fun searchOrder() {
        val game = ExampleLauncher.openGame()
        val content = game.gameView.parent as ViewGroup
        val leaf = View(game)
        content.addView(leaf, 0)
        val web = WebView(game)
        val deep = SurfaceView(game)
        content.addView(FrameLayout(game).apply { addView(web); addView(deep) })
        // Starts and immediately restores a window with the given config, and returns the view
        // that was chosen.
        fun pick(json: String?): View? {
            config(json)
            val pip = PipController()
            pip.startPip(game)
            pip.restoreGameView(true)
            return pip.gameView
        }
        // With no config the WebView is chosen. An exact name picks the game's own view, and an
        // unknown name falls back to the first child, leaf, which is restored at index 0.
        assertSame(web, pick(null))
        assertSame(deep, pick("""{"excludeViewParent":[{"excludeViewParentClassName":"android.widget.FrameLayout"}]}"""))
        assertSame(game.gameView, pick("""{"exactlyViewName":[{"exactlyViewName":"android.view.SurfaceView"}]}"""))
        assertSame(leaf, pick("""{"exactlyViewName":[{"exactlyViewName":"no.Such"}]}"""))
        assertEquals(0, content.indexOfChild(leaf))
    }

    @Test
    fun configRules() {
        assertEquals("", PipConfigReader.getViewName())
        assertTrue(PipConfigReader.isNeedFixedSize())
        config("{}")
        assertEquals(0, PipConfigReader.getPauseMethods().size)
        // Entries tagged 30 are passed over, and the first entry tagged 35 or untagged applies. So
        // B wins over C, and the untagged false comes before the tagged true. For surface hooks
        // every entry tagged 35 or untagged is kept, which gives 2.
        config("""{"exactlyViewName":[{"targetVersion":"30","exactlyViewName":"A"},{"targetVersion":"35","exactlyViewName":"B"},{"exactlyViewName":"C"}],
            "fixedSize":[{"fixed":false},{"targetVersion":"35","fixed":true}],
            "surfaceViewHook":[{"targetVersion":"35"},{"targetVersion":"30"},{}]}""")
        assertEquals("B", PipConfigReader.getViewName())
        assertEquals(false, PipConfigReader.isNeedFixedSize())
        assertEquals(2, PipConfigReader.getSurfaceViewHooks().size)
    }

    @Test
    fun mode0EntersSystemPip() {
        val game = ExampleLauncher.openGame()
        // The 35 entry is the first that applies, and mode 0 puts the activity into the system
        // picture-in-picture mode.
        config("""{"pipMode":[{"targetVersion":"30","pipMode":1},{"targetVersion":"35","pipMode":0},{"pipMode":1}]}""")
        PipController().startPip(game)
        assertTrue(game.isInPictureInPictureMode)
    }
}

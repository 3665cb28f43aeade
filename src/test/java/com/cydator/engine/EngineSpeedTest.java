/*
 * Checks how the speed setting held by GameSpeedHelper reaches the game. A frame loop gets a
 * shorter wait. Cocos receives a time-scale script on its GL thread, and Laya receives one too. A
 * Java hook rewrites a call's argument until it is removed. Each test sets enable and multiple on
 * the shared helper before reading a result. hooksWith reloads SpeedHooker in a private class
 * loader under a chosen app class, so hookWaitMethod sees a given set of wait candidates and
 * starts with its own static hooked flag.
 */
package com.cydator.engine;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.SurfaceView;

import com.cydator.ada.SpeedHooker;
import com.cydator.hook.HookCallback;
import com.cydator.sdk.gamehelper.GameSpeedHelper;
import com.cydator.sdk.java_hook.JavaHookerFactory;
import com.cydator.util.LongPacker;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import adapter.AdaApplicationImp;
import layaair.game.browser.ConchJNI;
import top.canyie.pine.Pine;

@RunWith(RobolectricTestRunner.class)
public class EngineSpeedTest {
    final GameSpeedHelper speed = GameSpeedHelper.getInstance();

    /**
     * Sets the multiple before enabling, builds the app, runs one frame with the given wait, and
     * returns the wait the surface last recorded. For example, enabled with 2 and a frame of 100
     * gives 50.
     */
    long adaWait(boolean enable, float multiple, int frame) throws Throwable {
        speed.setMultiple(multiple);
        speed.setEnable(enable);
        AdaApplicationImp ada = new AdaApplicationImp(RuntimeEnvironment.getApplication());
        ada.surface.runFrame(frame);
        return ada.surface.lastWait;
    }

    @Test
    public void adaWaitIsDividedByTheMultiple() throws Throwable {
        assertEquals(50, adaWait(true, 2f, 100));
        assertTrue(SpeedHooker.hooked);
    }

    @Test
    public void speedsThatLeaveTheWaitUnchanged() throws Throwable {
        // A disabled helper keeps 100 even at x4, and a multiple of 1 keeps it too. A multiple of
        // 0 also leaves 100 in place rather than dividing. A wait of 0 stays 0 at any multiple.
        assertEquals(100, adaWait(false, 4f, 100));
        assertEquals(100, adaWait(true, 1f, 100));
        assertEquals(100, adaWait(true, 0f, 100));
        assertEquals(0, adaWait(true, 4f, 0));
    }

    /**
     * Has two void methods taking a long, so the hooker finds more than one wait candidate and, as
     * the test expects, hooks neither.
     */
    public static class TwoWaits extends SurfaceView {
        public TwoWaits(Context c) { super(c); }
        void a(long ms) { }
        void b(long ms) { }
    }

    /**
     * Its only method takes an int, and the test expects this to give the hooker no wait
     * candidate.
     */
    public static class NoWait extends SurfaceView {
        public NoWait(Context c) { super(c); }
        void a(int ms) { }
    }

    /** Runs SpeedHooker where adapter.AdaApplicationImp is the given class; true if it hooked. */
    boolean hooksWith(Class<?> app) throws Exception {
        // Defines only two classes itself and delegates every other name to the parent.
        // SpeedHooker is redefined here, so its static state is fresh and its reference to
        // adapter.AdaApplicationImp resolves through this loader.
        ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Returns a class already defined here, because defining the same name twice in
                // one loader throws a LinkageError.
                Class<?> c = findLoadedClass(name);
                if (c != null) return c;
                boolean ada = name.equals("adapter.AdaApplicationImp");
                if (!ada && !name.equals(SpeedHooker.class.getName())) return super.loadClass(name, resolve);
                try {
                    String file = (ada ? app.getName() : name).replace('.', '/');
                    // ISO-8859-1 maps each byte to exactly one char and back, so the string
                    // replace below edits the class bytes without loss.
                    String b = new String(getParent().getResourceAsStream(file + ".class").readAllBytes(), ISO_8859_1);
                    // Renames the given class's own name constant to adapter/AdaApplicationImp.
                    // Matching the length-prefixed form replaces only the whole constant and
                    // writes a correct new length. For SpeedHooker the old and new names are
                    // equal, so its bytes stay unchanged.
                    byte[] bytes = b.replace(utf(file), utf(name.replace('.', '/'))).getBytes(ISO_8859_1);
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        // Initializes the copy in the new loader. That copy is a different class from the test's
        // SpeedHooker, so its method and field are reached by reflection.
        Class<?> hooker = Class.forName(SpeedHooker.class.getName(), true, loader);
        hooker.getMethod("hookWaitMethod").invoke(null);
        return hooker.getField("hooked").getBoolean(null);
    }

    static String utf(String s) {
        // Builds the class-file form of a name: a two-byte big-endian length, then the chars. For
        // the 25-char adapter/AdaApplicationImp this is char 0, char 25, then the name. Char count
        // equals byte count here because these names are ASCII.
        return "" + (char) (s.length() >> 8) + (char) (s.length() & 255) + s;
    }

    @Test
    public void zeroOrSeveralWaitCandidatesAreLeftUnhooked() throws Exception {
        assertFalse(hooksWith(SeveralWaitsApp.class));
        assertFalse(hooksWith(NoWaitApp.class));
    }

    /**
     * Waits up to 5 s for the GL thread to run a posted countdown. It then checks that the newest
     * script was recorded from that thread, because threads and scripts are paired by index.
     */
    String lastCocos() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(drained::countDown);
        assertTrue(drained.await(5, SECONDS));
        List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;
        assertSame(Cocos2dxHelper.glThread, Cocos2dxJavascriptJavaBridge.threads.get(scripts.size() - 1));
        return scripts.get(scripts.size() - 1);
    }

    @Test
    public void timeScaleReachesCocosOnItsGlThreadAndLaya() throws Exception {
        speed.setEnable(true);
        speed.setMultiple(3f);
        // Enabling and then setting 3 sends 3.0 to both engines. Disabling then sends 1.0 even
        // though the multiple is still 3.
        assertEquals("cc.director.getScheduler().setTimeScale(3.0);", lastCocos());
        assertEquals("Laya.timer.scale = 3.0;", ConchJNI.scripts.get(ConchJNI.scripts.size() - 1));
        speed.setEnable(false);
        assertEquals("cc.director.getScheduler().setTimeScale(1.0);", lastCocos());
        assertEquals("Laya.timer.scale = 1.0;", ConchJNI.scripts.get(ConchJNI.scripts.size() - 1));
    }

    public static class Target {
        String got;

        public void take(String s) {
            got = s;
        }
    }

    @Test
    public void hookChangesTheArgumentUntilRemoved() throws Throwable {
        Method take = Target.class.getMethod("take", String.class);
        Target target = new Target();
        HookCallback.HookRemover remover = JavaHookerFactory.getJavaHooker().hook(take,
                (instance, args, chain) -> chain.setArgs(0, (instance == target) + ":" + args[0]));
        Pine.call(take, target, "x");
        assertEquals("true:x", target.got);
        // After unhook the call goes straight through, so "y" arrives unchanged.
        remover.unhook();
        Pine.call(take, target, "y");
        assertEquals("y", target.got);
    }

    @Test
    public void longPackerKeepsBothHalves() {
        // The first argument fills the low 32 bits and the second the high 32 bits. -1 is masked
        // to 0xFFFFFFFF and not sign-extended, so pack(-1, 1) is 0x1FFFFFFFF.
        assertEquals(0x1FFFFFFFFL, LongPacker.pack(-1, 1));
        assertEquals(0x200000003L, LongPacker.pack(3, 2));
    }
}

/**
 * hooksWith loads this class as adapter.AdaApplicationImp. Its field's type offers two wait
 * candidates.
 */
class SeveralWaitsApp {
    EngineSpeedTest.TwoWaits view;
}

/**
 * Loaded by hooksWith as adapter.AdaApplicationImp, its field's type offers no wait candidate.
 */
class NoWaitApp {
    EngineSpeedTest.NoWait view;
}

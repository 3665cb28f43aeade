/*
 * Keeps process-wide speed state in one instance. setEnable and setMultiple each store their value
 * and then push the effective speed to every engine whose classes are present. The effective speed
 * comes from ConfigWrapper.getSpeed: the multiple while enabled, 1 otherwise. Disabling therefore
 * restores normal speed while keeping the multiple for the next enable, and a game with several
 * matching engines gets each branch.
 */
package com.cydator.sdk.gamehelper;

import com.cydator.ada.GsEngineCheck;
import com.cydator.ada.SpeedHooker;
import com.cydator.engine.LayaJsBridge;
import com.cydator.engine.ScriptBridge;
import com.cydator.engine.TimeScaleSetter;
import com.cydator.engine.WebViewDetector;
import com.cydator.log.Logger;
import com.cydator.reflect.ClassChecker;

/**
 * The game speed: the multiple set by the speed dialog while speeding is enabled, 1 otherwise.
 * Each change is applied to the engine the game has, found by its classes.
 */
public class GameSpeedHelper {
    private static final GameSpeedHelper INSTANCE = new GameSpeedHelper();
    private final ConfigWrapper configWrapper = new ConfigWrapper();
    /**
     * volatile so a value set on one thread is seen by getSpeed on other threads.
     */
    private volatile boolean enable;
    private volatile float multiple = 1f;

    public static GameSpeedHelper getInstance() {
        return INSTANCE;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        apply();
    }

    public void setMultiple(float multiple) {
        this.multiple = multiple;
        apply();
    }

    private void apply() {
        // E.g. multiple 2.0 with enable false gives 1.0; with enable true it gives 2.0.
        float speed = configWrapper.getSpeed();
        Logger.info("speed " + speed + ", gs engine: " + GsEngineCheck.isGsEngineLoaded()
                + ", web view: " + new WebViewDetector().hasWebView());
        if (ClassChecker.isClassPresent("adapter.AdaApplicationImp")) {
            // The hook reads the speed on every wait.
            SpeedHooker.hookWaitMethod();
        }
        if (ClassChecker.isClassPresent("org.cocos2dx.lib.Cocos2dxHelper")) {
            // Cocos games with the JS bridge get the scale as script; others get it through
            // TimeScaleSetter. Both run on the GL thread.
            if (ClassChecker.isClassPresent("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge")) {
                ScriptBridge.evalJsOnGlThread("cc.director.getScheduler().setTimeScale(" + speed + ");");
            } else {
                TimeScaleSetter.setTimeScaleOnGlThread(speed);
            }
        }
        // Laya games get a script assignment, e.g. "Laya.timer.scale = 2.0;".
        if (ClassChecker.isClassPresent("layaair.game.browser.ConchJNI")) {
            LayaJsBridge.runJs("Laya.timer.scale = " + speed + ";");
        }
    }

    public ConfigWrapper getConfigWrapper() {
        return configWrapper;
    }

    /**
     * An inner class, so each call reads the outer instance's current enable and multiple.
     */
    public class ConfigWrapper {
        public float getSpeed() {
            return enable ? multiple : 1f;
        }
    }
}

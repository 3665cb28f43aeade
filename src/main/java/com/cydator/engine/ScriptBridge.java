/*
 * Runs JavaScript in a Cocos2dx game by reflection. evalJsOnGlThread looks up evalString and
 * runOnGLThread and schedules evalString on the GL thread. invokeStatic calls a static
 * single-String method and logs any failure.
 */
package com.cydator.engine;

import android.util.Log;

import com.cydator.log.Logger;

import java.lang.reflect.Method;

/**
 * 脚本桥接工具类
 * 用于在Cocos2dx引擎中执行JavaScript
 */
public class ScriptBridge {

    /**
     * 调用静态方法
     */
    public static void invokeStatic(Method method, String js) {
        try {
            method.invoke(null, js);
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * 在GL线程中执行JavaScript
     */
    public static void evalJsOnGlThread(String js) {
        try {
            Class<?> javascriptBridge = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
            Class<?> helper = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
            Method runOnGlThread = helper.getMethod("runOnGLThread", Runnable.class);
            Method evalString = javascriptBridge.getMethod("evalString", String.class);
            // Lookup errors are caught here on the calling thread; an exception while evaluating
            // on the GL thread is logged by invokeStatic instead.
            runOnGlThread.invoke(null, (Runnable) () -> invokeStatic(evalString, js));
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }
}

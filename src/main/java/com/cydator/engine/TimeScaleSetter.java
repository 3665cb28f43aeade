/*
 * Sets the engine's time scale through the native Jni.luaCcSetTimeScale call, either directly or
 * on the Cocos2dx GL thread. setTimeScaleOnGlThread reads the helper's static listener field and
 * posts the native call through that listener's runOnGLThread. When no listener is available, it
 * uses the helper's own runOnGLThread.
 */
package com.cydator.engine;

import android.util.Log;

import com.cydator.log.Logger;
import com.cydator.sdk.gamehelper.Jni;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 游戏时间缩放设置类
 * 用于通过JNI直接调用设置Lua/JS引擎的时间缩放
 */
public class TimeScaleSetter {

    /**
     * 直接调用方式：直接调用JNI接口
     */
    public static void setTimeScale(float speed) {
        try {
            // Java exceptions from the native call are logged and not rethrown, so callers get no
            // failure signal.
            Jni.luaCcSetTimeScale(speed);
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * 反射方式：在GL线程中调用
     */
    public static void setTimeScaleOnGlThread(float speed) {
        try {
            Class<?> helperClass = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");

            // The listener stays null when its field is missing or unreadable; that failure is only
            // logged.
            Object listener = null;
            try {
                Field listenerField = helperClass.getDeclaredField("sCocos2dxHelperListener");
                listenerField.setAccessible(true);
                listener = listenerField.get(null);
            } catch (Exception e) {
                Logger.error(Log.getStackTraceString(e));
            }
            
            if (listener == null) {
                Method runOnGLThread = helperClass.getMethod("runOnGLThread", Runnable.class);
                // A null target works only if the helper's runOnGLThread is static; otherwise the
                // exception is logged by the outer handler.
                runOnGLThread.invoke(listener, (Runnable) () -> setTimeScale(speed));
            } else {
                Class<?> listenerClass = listener.getClass();
                // getMethod finds public methods only, inherited ones included, on the listener's
                // runtime class.
                Method runOnGLThread = listenerClass.getMethod("runOnGLThread", Runnable.class);
                runOnGLThread.invoke(listener, (Runnable) () -> setTimeScale(speed));
            }
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }
}

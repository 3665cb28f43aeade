/*
 * Runs a JavaScript string in a LayaAir game by reflectively calling ConchJNI's static RunJS; a
 * missing class or method, or a failure inside it, is only logged.
 */
package com.cydator.engine;

import android.util.Log;

import com.cydator.log.Logger;

import java.lang.reflect.Method;

/**
 * LayaJs桥接工具类
 * 用于执行LayaJs引擎的JavaScript代码
 */
public class LayaJsBridge {

    /**
     * 执行JavaScript代码（LayaJs引擎）
     */
    public static void runJs(String js) {
        try {
            Class<?> conchJni = Class.forName("layaair.game.browser.ConchJNI");
            Method runJs = conchJni.getMethod("RunJS", String.class);

            runJs.invoke(null, js);
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }
}

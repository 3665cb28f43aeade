/*
 * Reports the GsEngine as loaded only when ClassChecker finds both engine.GsManager and
 * engine.GsVM.
 */
package com.cydator.ada;

import com.cydator.reflect.ClassChecker;

/**
 * GsEngine引擎检测类
 * 用于检测GsEngine引擎是否已加载
 */
public class GsEngineCheck {
    /**
     * 检测GsEngine引擎是否已加载
     */
    public static boolean isGsEngineLoaded() {
        return ClassChecker.isClassPresent("engine.GsManager") && ClassChecker.isClassPresent("engine.GsVM");
    }
}

/*
 * Scales the Ada engine's wait calls by the configured game speed. hookWaitMethod uses reflection
 * to find the SurfaceView-typed class held by adapter.AdaApplicationImp. It picks that class's
 * single method taking one long and hooks it through JavaHookerFactory. The static hooked flag
 * makes later calls return at once after a hook has been installed.
 */
package com.cydator.ada;

import android.util.Log;
import android.view.SurfaceView;

import com.cydator.log.Logger;
import com.cydator.sdk.gamehelper.GameSpeedHelper;
import com.cydator.sdk.java_hook.JavaHookerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 速度Hook类
 * 用于Hook Ada引擎的wait方法，实现时间缩放功能
 */
public class SpeedHooker {

    /**
     * Set only after the hook call returns, so a failure leaves it false and a later call tries
     * again.
     */
    public static boolean hooked;

    /**
     * Hook wait方法
     */
    public static void hookWaitMethod() {
        if (hooked) {
            return;
        }

        try {
            Class<?> adaApplicationImpClass = Class.forName("adapter.AdaApplicationImp");
            Class<?> adaContextImplClass = null;
            // The first declared field whose type is SurfaceView or a subclass decides the class;
            // its declared type is used, not the stored object's.
            for (Field field : adaApplicationImpClass.getDeclaredFields()) {
                if (SurfaceView.class.isAssignableFrom(field.getType())) {
                    adaContextImplClass = field.getType();
                    break;
                }
            }
            if (adaContextImplClass == null) {
                Logger.error("ada why adaContextImplClass is null");
                return;
            }

            Method waitMethod = null;
            for (Method method : adaContextImplClass.getDeclaredMethods()) {
                Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 1 || parameters[0] != long.class) {
                    continue;
                }
                if (waitMethod != null) {
                    Logger.error("ada has many waitMethod!!");
                    // 存在多个候选方法时不进行Hook
                    waitMethod = null;
                    break;
                }
                waitMethod = method;
            }

            if (waitMethod == null) {
                Logger.error("ada why wait method is null");
                return;
            }

            JavaHookerFactory.getJavaHooker().hook(waitMethod, (instance, args, chain) -> {
                long waitMs = (Long) args[0];
                if (waitMs <= 0) {
                    return;
                }

                float speed = GameSpeedHelper.getInstance().getConfigWrapper().getSpeed();
                // The speed is read on every call, so changes apply without rehooking; zero,
                // negative, NaN and exactly 1.0 leave the wait unchanged.
                if (!(speed > 0.0f) || speed == 1.0f) {
                    return;
                }
                // The wait is divided and truncated: 100 ms becomes 50 at speed 2, 200 at speed
                // 0.5 and 33 at speed 3.
                chain.setArgs(0, (long) (waitMs / speed));
            });

            hooked = true;
        } catch (ClassNotFoundException e) {
            // Only a missing class is caught; other errors reach the caller with hooked still
            // false.
            Logger.error(Log.getStackTraceString(e));
        }
    }
}

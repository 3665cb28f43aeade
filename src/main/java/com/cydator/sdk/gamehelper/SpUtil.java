/*
 * Reads and writes the speed dialog's settings in the "gamehelper_speed" preferences, fetched from
 * the application on each call. Writes use apply, so they take effect in memory at once and reach
 * disk later. With nothing stored, speeding reads as off and the level as 0.
 */
package com.cydator.sdk.gamehelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;

/**
 * The speed dialog's stored level (0 to 10) and whether speeding is on.
 */
public class SpUtil {
    private static SharedPreferences sp() {
        return GmLifecycleUtils.getApplication().getSharedPreferences("gamehelper_speed", Context.MODE_PRIVATE);
    }

    public static boolean getIsEnableSpeed() {
        return sp().getBoolean("enable_speed", false);
    }

    public static void setIsEnableSpeed(boolean enable) {
        sp().edit().putBoolean("enable_speed", enable).apply();
    }

    public static int getIntSpeed() {
        return sp().getInt("speed_level", 0);
    }

    public static void setIntSpeed(int level) {
        sp().edit().putInt("speed_level", level).apply();
    }
}

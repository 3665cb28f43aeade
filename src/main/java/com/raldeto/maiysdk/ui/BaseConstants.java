package com.raldeto.maiysdk.ui;

import android.content.Context;

import com.raldeto.maiysdk.net.SPUtils;

/**
 * Drawer settings. The side of the panel (true = right) is kept in the SDK's preferences once
 * MaiySDKManager has handed over a context through init.
 */
public class BaseConstants {
    public static final int animDuration = 300;
    private static final String KEY_POSITION = "sp_key_drawer_right";
    private static Context context;
    private static boolean position;

    public static void init(Context c) {
        Context app = c.getApplicationContext();
        if (app != context) {
            context = app;
            position = SPUtils.getSharedBooleanData(app, KEY_POSITION);
        }
    }

    public static boolean getPosition() {
        return position;
    }

    public static void setPosition(boolean right) {
        position = right;
        if (context != null) {
            SPUtils.setSharedBooleanData(context, KEY_POSITION, right);
        }
    }
}

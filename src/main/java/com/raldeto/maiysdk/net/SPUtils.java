package com.raldeto.maiysdk.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences, all in one file named SP_NAME.
 */
public class SPUtils {
    public static final String SP_NAME = "maiysdk";

    public static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedStringData(Context context, String key) {
        return getSP(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).apply();
    }

    public static boolean getSharedBooleanData(Context context, String key) {
        return getSP(context).getBoolean(key, false);
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).apply();
    }
}

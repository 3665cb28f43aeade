package com.cydator.log;

import android.util.Log;

/**
 * Debug-level log of requests and results.
 */
public class DebugLog {
    public static void log(String msg) {
        Log.d("cydator-debug", msg);
    }
}

package com.cydator.log

import android.util.Log

/**
 * The SDK's log, one tag for every level.
 */
object Logger {
    private const val TAG = "cydator"

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun logTag(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

package com.cydator.pip

import android.app.Activity

object ScreenUtils {
    /** Screen height in px. */
    fun getScreenHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels
}

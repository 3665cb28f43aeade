package com.cydator.pip

import android.app.Activity
import android.graphics.Rect

object ScreenMetrics {
    /** Height in px of the activity's visible window area, the part below the status bar. */
    fun visibleHeight(activity: Activity): Int =
        Rect().also { activity.window.decorView.getWindowVisibleDisplayFrame(it) }.height()
}

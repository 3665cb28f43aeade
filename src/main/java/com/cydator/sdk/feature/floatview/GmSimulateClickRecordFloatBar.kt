package com.cydator.sdk.feature.floatview

import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout

/** The path-record float bar shown over the game while touches are recorded. */
class GmSimulateClickRecordFloatBar(activity: Activity) : FrameLayout(activity) {

    companion object {
        fun show(activity: Activity) {
            val bar = GmSimulateClickRecordFloatBar(activity)
            activity.windowManager.addView(bar, bar.params)
        }
    }

    val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }
}

package com.cydator.click

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig

/** Taps the config's click points on the activity's window. */
object ClickSimulator {
    private val handler = Handler(Looper.getMainLooper())

    /** After delayMs, taps each click point of the config once, in order. */
    fun start(config: GmSpaceLinkerConfig, activity: Activity, mode: Int, delayMs: Long) {
        handler.postDelayed({ config.recordBeanList.forEach { tap(activity, it.x, it.y) } }, delayMs)
    }

    private fun tap(activity: Activity, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
    }
}

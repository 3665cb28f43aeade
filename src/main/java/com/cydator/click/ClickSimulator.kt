package com.cydator.click

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig

/** Taps the config's click points on the activity's window. */
object ClickSimulator {
    /** Run modes: points gapTime ms apart, now or after a delay (SetTimeDialog), or at their recorded times. */
    const val NORMAL = 1
    const val PATH = 2
    const val DELAYED = 3

    private val handler = Handler(Looper.getMainLooper())

    var isRunning = false
        private set

    /**
     * After delayMs, taps the points in rounds: config.loopCount rounds (0: until stop), the next
     * round gapTime ms after the last tap. A PATH run taps each point at its recorded time.
     */
    fun start(config: GmSpaceLinkerConfig, activity: Activity, mode: Int, delayMs: Long) {
        stop()
        val points = ArrayList(config.recordBeanList)
        if (points.isEmpty()) return
        isRunning = true
        var rounds = 0
        val round = object : Runnable {
            override fun run() {
                var at = 0L
                points.forEachIndexed { i, p ->
                    at = if (mode == PATH) p.time else i * config.gapTime
                    handler.postDelayed({ tap(activity, p.x, p.y) }, at)
                }
                if (config.loopCount == 0 || ++rounds < config.loopCount) handler.postDelayed(this, at + config.gapTime)
                else handler.postDelayed({ isRunning = false }, at)
            }
        }
        handler.postDelayed(round, delayMs)
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
        isRunning = false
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

/*
 * Records a touch path by replacing the activity window's Window.Callback with a delegate. The
 * delegate notes each ACTION_DOWN as a GmRecordBean and passes every event on to the original
 * callback. show builds the bar and adds it to the activity's WindowManager. The stop button puts
 * the original callback back, removes the bar and hands the points to SimulateClickSettingDialog
 * through RecordHolder.record.
 */
package com.cydator.sdk.feature.floatview

import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.cydator.dialog.SimulateClickSettingDialog
import com.cydator.pip.RecordHolder
import com.cydator.res.ResourceLoader
import com.cydator.sdk.feature.model.GmPathRecordList
import com.cydator.sdk.feature.model.GmRecordBean
import com.cydator.sdk.feature.utils.GmSpaceRuleSpUtils

/**
 * The path-record float bar shown over the game while touches are recorded: each touch on the game
 * becomes a point with its time from the first one. Stop opens the new record's settings.
 */
class GmSimulateClickRecordFloatBar(private val activity: Activity) : FrameLayout(activity) {

    companion object {
        /** The bar now showing, if any. */
        var showing: GmSimulateClickRecordFloatBar? = null

        fun show(activity: Activity) {
            val bar = GmSimulateClickRecordFloatBar(activity)
            activity.windowManager.addView(bar, bar.params)
            showing = bar
        }
    }

    val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }

    /**
     * Filled as touches arrive; at stop the list itself becomes the new record's point list.
     */
    private val points = ArrayList<GmRecordBean>()
    /**
     * -1 until the first down. After that it holds that down's eventTime, which every point is
     * timed from, so the first point gets 0 and one 850 ms later gets 850.
     */
    private var firstTime = -1L
    /**
     * The callback in place when the bar was built; stop puts it back.
     */
    private val gameCallback: Window.Callback = activity.window.callback

    init {
        LayoutInflater.from(activity).inflate(ResourceLoader.getLayoutId("gamehelper_click_record_bar"), this)
        val count = ResourceLoader.findView("gamehelper_click_record_count", this) as TextView
        ResourceLoader.bindClick(ResourceLoader.findView("gamehelper_click_record_stop", this)) { stop() }
        // Sees every touch the game's window gets and passes it on unchanged.
        activity.window.callback = object : Window.Callback by gameCallback {
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    if (firstTime < 0) firstTime = event.eventTime
                    // x and y are relative to the game's window. Only a first finger's ACTION_DOWN
                    // counts, since extra fingers arrive as ACTION_POINTER_DOWN.
                    points.add(GmRecordBean().apply { x = event.x; y = event.y; time = event.eventTime - firstTime })
                    count.text = points.size.toString()
                }
                // The game gets every event unchanged, including the recorded downs.
                return gameCallback.dispatchTouchEvent(event)
            }
        }
    }

    private fun stop() {
        // Put back before the bar goes away, so no later touch is recorded.
        activity.window.callback = gameCallback
        activity.windowManager.removeView(this)
        showing = null
        RecordHolder.record = GmPathRecordList().apply {
            recordModelList = points
            // Named by the number of saved records plus one.
            name = (GmSpaceRuleSpUtils.getAllRecordList().size + 1).toString()
        }
        // An empty callback, so saving from the dialog does nothing further here.
        SimulateClickSettingDialog.saveCallback = {}
        SimulateClickSettingDialog().show(activity.fragmentManager, "gm_simulate_click_setting")
    }
}

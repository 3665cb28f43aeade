/*
 * Shows the normal-mode panel and one draggable numbered mark per click point, each as its own
 * window of the activity's WindowManager. The marks edit the GmRecordBean objects in
 * config.recordBeanList in place, so ClickSimulator.start and save read the dragged positions. The
 * companion's showing field keeps at most one panel alive: show closes the previous one first.
 * close stops clicking, removes every mark and then the panel, and tells the listener.
 */
package com.cydator.sdk.feature.floatview

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.cydator.click.ClickSimulator
import com.cydator.dialog.SetTimeDialog
import com.cydator.i0.NormalRecordUpdater
import com.cydator.res.ResourceLoader
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.feature.model.GmNormalRecordList
import com.cydator.sdk.feature.model.GmRecordBean
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.utils.GmSpaceRuleSpUtils

/**
 * The normal (multi-point) mode panel over the game. Each click point shows as a numbered mark
 * that can be dragged onto the game; the panel adds points, starts and stops clicking, opens the
 * delayed start and saves the points into its record.
 */
@SuppressLint("ViewConstructor")
class GmSimulateClickNormalPanel private constructor(
    private val activity: Activity,
    private val config: GmSpaceLinkerConfig,
    private val listener: GmtBoxViewListener?,
    private val record: GmNormalRecordList,
    private val onSaved: () -> Unit,
) : FrameLayout(activity) {

    companion object {
        /** The panel now showing, if any. */
        var showing: GmSimulateClickNormalPanel? = null

        /**
         * Shows the panel for config (a config marked unsaved starts empty); saving writes it into
         * record, then calls onSaved.
         */
        fun show(
            activity: Activity, config: GmSpaceLinkerConfig, listener: GmtBoxViewListener?,
            record: GmNormalRecordList = GmNormalRecordList(), onSaved: () -> Unit = {},
        ) {
            // Closing first takes the old panel's marks and windows off the screen before the new
            // panel adds its own.
            showing?.close()
            // An unsaved config is cleared, so the new panel starts with no points and a blank
            // name, which save later replaces with a number.
            if (!config.isSaved) {
                config.savedName = ""
                config.recordBeanList = ArrayList()
            }
            showing = GmSimulateClickNormalPanel(activity, config, listener, record, onSaved)
        }
    }

    private val windowManager = activity.windowManager
    /**
     * The mark windows, kept so close can remove each one; their count also numbers the next mark.
     */
    private val marks = ArrayList<View>()

    init {
        LayoutInflater.from(activity).inflate(ResourceLoader.getLayoutId("gamehelper_click_normal_panel"), this)
        bind("add") {
            val decor = activity.window.decorView
            // A new point starts at the centre of the decor view, e.g. (540, 1170) for a 1080x2340
            // window. It joins the config list so clicking and saving see it.
            addMark(GmRecordBean().apply { x = decor.width / 2f; y = decor.height / 2f }.also { config.recordBeanList.add(it) })
        }
        bind("start") { ClickSimulator.start(config, activity, ClickSimulator.NORMAL, 0) }
        bind("stop") { ClickSimulator.stop() }
        bind("timer") {
            SetTimeDialog.config = config
            SetTimeDialog().show(activity.fragmentManager, "gm_click_set_time")
        }
        bind("save") { save() }
        bind("close") { close() }
        // -2 is WRAP_CONTENT; the panel sits at the end edge, centred vertically.
        windowManager.addView(this, params(-2, -2, 0, 0, Gravity.END or Gravity.CENTER_VERTICAL))
        // Points already in a saved config get marks numbered 1, 2, ... in list order.
        config.recordBeanList.forEach { addMark(it) }
    }

    private fun bind(name: String, block: () -> Unit) =
        ResourceLoader.bindClick(ResourceLoader.findView("gamehelper_click_normal_$name", this), block)

    /**
     * Every window here is TYPE_APPLICATION and not focusable, so keys stay with the game; x and y
     * are offsets from the given gravity.
     */
    private fun params(w: Int, h: Int, x: Int, y: Int, gravity: Int) = WindowManager.LayoutParams(
        w, h, WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
    ).also { it.x = x; it.y = y; it.gravity = gravity }

    /** A numbered mark centred on the point; dragging it moves the point. */
    @SuppressLint("ClickableViewAccessibility")
    private fun addMark(point: GmRecordBean) {
        val size = ResourceLoader.dp(32f, activity)
        // The window's top-left is moved back by half the mark's size so its centre falls on the
        // point: with size 96 and point (540, 1170) the window goes to (492, 1122).
        val lp = params(size, size, (point.x - size / 2).toInt(), (point.y - size / 2).toInt(), Gravity.TOP or Gravity.START)
        val mark = TextView(activity).apply {
            // Uses the count before this mark is added, so the first mark reads 1.
            text = (marks.size + 1).toString()
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundResource(ResourceLoader.getResourceId("gamehelper_click_point"))
        }
        // The finger's offset from the window's top-left at ACTION_DOWN, so the mark moves with
        // the finger instead of jumping its corner under it.
        val grab = FloatArray(2)
        mark.setOnTouchListener { _, e ->
            if (e.actionMasked == MotionEvent.ACTION_DOWN) {
                grab[0] = e.rawX - lp.x
                grab[1] = e.rawY - lp.y
            } else if (e.actionMasked == MotionEvent.ACTION_MOVE) {
                lp.x = (e.rawX - grab[0]).toInt()
                lp.y = (e.rawY - grab[1]).toInt()
                // The point follows the mark's centre, the inverse of the placement above.
                point.x = lp.x + size / 2f
                point.y = lp.y + size / 2f
                windowManager.updateViewLayout(mark, lp)
            }
            // Consuming the DOWN is what keeps the following MOVE events coming to this listener.
            true
        }
        windowManager.addView(mark, lp)
        marks.add(mark)
    }

    private fun save() {
        // A blank name becomes the number of saved records plus one, e.g. "4" when three exist.
        if (config.savedName.isBlank()) config.savedName = (GmSpaceRuleSpUtils.getAllRecordList().size + 1).toString()
        // The record is filled from config before it is stored; saveNormalRecord gives it a new id
        // the first time and replaces the stored copy with that id afterwards.
        NormalRecordUpdater(record).invoke(config)
        GmSpaceRuleSpUtils.saveNormalRecord(record)
        // Once marked saved, the config keeps its points the next time show is called.
        config.isSaved = true
        onSaved()
    }

    fun close() {
        ClickSimulator.stop()
        marks.forEach { windowManager.removeView(it) }
        windowManager.removeView(this)
        showing = null
        // With a null listener no one is told.
        listener?.onPanelDismiss()
    }
}

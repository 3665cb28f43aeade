package com.cydator.permission

import android.app.Activity
import android.app.DialogFragment
import android.content.Context
import com.cydator.capture.OverlayPermission
import com.cydator.dialog.RecordDialog
import com.cydator.i0.ScreenRecordManager
import com.cydator.pip.ConfigFactory
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.feature.floatview.GmRecordFloatBar
import com.cydator.sdk.feature.floatview.GmSimulateClickNormalPanel
import com.cydator.sdk.feature.floatview.GmSimulateClickRecordFloatBar

/**
 * Overlay-permission steps in front of the tool box's auto-click, small-window and screen-record
 * entries, and the record bars already showing.
 */
object OverlayPermissionHelper {

    @JvmField
    var permissionDialog: DialogFragment? = null

    var floatBar: GmRecordFloatBar? = null

    /** Keys (application or activity class names) that already show a record bar. */
    val activityNames: MutableList<String> = ArrayList()

    fun isBlocked(context: Context): Boolean = activityNames.contains(context.javaClass.name)

    @JvmStatic
    fun hasOverlayPermission(activity: Activity): Boolean = OverlayPermission.check(activity)

    /** True when path recording cannot start now: a bar is up, or the permission is missing and is asked for. */
    fun checkRecordMode(activity: Activity): Boolean {
        if (GmSimulateClickRecordFloatBar.showing != null) return true
        if (hasOverlayPermission(activity)) return false
        OverlayPermission.requestPermission(activity) { if (it) GmSimulateClickRecordFloatBar.show(activity) }
        return true
    }

    /** True when normal mode cannot start now: a panel is up, or the permission is missing and is asked for. */
    fun checkNormalMode(activity: Activity): Boolean {
        if (GmSimulateClickNormalPanel.showing != null) return true
        if (hasOverlayPermission(activity)) return false
        OverlayPermission.requestPermission(activity) { if (it) openNormalMode(activity, null) }
        return true
    }

    /** Starts normal (multi-point) auto-click mode. */
    fun openNormalMode(activity: Activity, listener: GmtBoxViewListener?) =
        GmSimulateClickNormalPanel.show(activity, ConfigFactory.create(activity), listener)

    /**
     * The auto-click entry: the record list when overlay permission is held, otherwise the
     * permission explanation, whose confirm asks for it and then opens the record list.
     */
    @JvmStatic
    fun showPermissionDialog(activity: Activity, listener: GmtBoxViewListener?) {
        if (hasOverlayPermission(activity)) return showRecordDialog(activity, listener)
        permissionDialog = HintDialog.show(activity, "gamehelper_overlay_permission_tip") {
            OverlayPermission.requestPermission(activity) { if (it) showRecordDialog(activity, listener) }
        }
    }

    private fun showRecordDialog(activity: Activity, listener: GmtBoxViewListener?) {
        RecordDialog.listener = listener
        RecordDialog().show(activity.fragmentManager, "gm_record_dialog")
    }

    /** The small-window entry: a short help, whose confirm starts the small window. */
    @JvmStatic
    fun showHelpDialog(activity: Activity, listener: GmtBoxViewListener?) {
        HintDialog.show(activity, "gamehelper_pip_help") { ScreenRecordManager.loadPipConfig(activity) }
    }

    /**
     * The screen-record entry: asks for the overlay permission when it is missing, then shows the
     * record bar (app-wide with the permission, in the activity without it).
     */
    @JvmStatic
    fun requestOverlayPermission(activity: Activity, listener: GmtBoxViewListener?) {
        if (hasOverlayPermission(activity)) {
            ScreenRecordManager.showFloatBar(activity)
        } else {
            OverlayPermission.requestPermission(activity) { ScreenRecordManager.showFloatBar(activity) }
        }
    }
}

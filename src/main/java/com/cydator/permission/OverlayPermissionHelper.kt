package com.cydator.permission

import android.app.Activity
import android.app.DialogFragment
import android.content.Context
import com.cydator.capture.OverlayPermission
import com.cydator.i0.ScreenRecordManager
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.feature.floatview.GmRecordFloatBar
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

    /** True when path recording cannot start now: the permission is missing and is asked for. */
    fun checkRecordMode(activity: Activity): Boolean {
        if (hasOverlayPermission(activity)) return false
        OverlayPermission.requestPermission(activity) { if (it) GmSimulateClickRecordFloatBar.show(activity) }
        return true
    }

    /** True when normal mode cannot start now: the permission is missing and is asked for. */
    fun checkNormalMode(activity: Activity): Boolean {
        if (hasOverlayPermission(activity)) return false
        OverlayPermission.requestPermission(activity) { if (it) openNormalMode(activity, null) }
        return true
    }

    /** Starts normal (multi-point) auto-click mode. */
    fun openNormalMode(activity: Activity, listener: GmtBoxViewListener?) {
    }

    @JvmStatic
    fun showPermissionDialog(activity: Activity, listener: GmtBoxViewListener?) {
        OverlayPermission.requestPermission(activity) {}
    }

    /** The small-window entry. */
    @JvmStatic
    fun showHelpDialog(activity: Activity, listener: GmtBoxViewListener?) {
        ScreenRecordManager.loadPipConfig(activity)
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

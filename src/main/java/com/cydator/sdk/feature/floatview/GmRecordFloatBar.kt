/*
 * Builds a 48 dp square view whose window setup depends on a shared flag. With
 * hasOverlayPermission set, it uses the application context's WindowManager and
 * TYPE_APPLICATION_OVERLAY; otherwise it uses the activity's WindowManager and TYPE_APPLICATION.
 * The bar never adds itself: a caller adds it through windowManager with params.
 */
package com.cydator.sdk.feature.floatview

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import com.cydator.res.ResourceLoader
import java.lang.ref.WeakReference

/**
 * The screen-record float bar: an app-wide overlay when the overlay permission is held, otherwise
 * a window of the activity. A plain placeholder: a red square.
 */
class GmRecordFloatBar(activity: Activity) : FrameLayout(activity) {

    companion object {
        var contextRef: WeakReference<Activity>? = null
        /**
         * Read only while the bar is being built, so it must be set first; changing it later
         * leaves existing bars as they are.
         */
        var hasOverlayPermission = false
    }

    val windowManager: WindowManager =
        (if (hasOverlayPermission) activity.applicationContext else activity)
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * 48 dp in pixels, e.g. 144 at density 3.0.
     */
    private val size = (48 * resources.displayMetrics.density).toInt()

    /**
     * FLAG_NOT_FOCUSABLE keeps key input with the game's window.
     */
    val params = WindowManager.LayoutParams(
        size, size,
        if (hasOverlayPermission) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }

    init {
        setBackgroundColor(context.getColor(ResourceLoader.id("gamehelper_record_bar", "color")))
    }
}

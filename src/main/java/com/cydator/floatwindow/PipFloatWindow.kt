package com.cydator.floatwindow

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.cydator.res.ResourceLoader
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import java.util.Timer

/**
 * The small window: an app overlay (WindowManager) whose containerFl holds the game view moved out
 * of its activity. Its buttons report through the callback.
 */
class PipFloatWindow(private val callback: Callback) {

    interface Callback {
        /** Close: the game view goes back and the game pauses. */
        fun onClose()

        /** Back to the game activity. */
        fun onBackToGame()
    }

    /** The float window's root; tells its layout listener once after it is laid out. */
    class FloatView(context: Context) : FrameLayout(context) {
        interface LayoutListener {
            fun onLaidOut()
        }

        private var layoutListener: LayoutListener? = null

        fun setLayoutListener(listener: LayoutListener) {
            layoutListener = listener
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            layoutListener?.let {
                layoutListener = null
                it.onLaidOut()
            }
        }
    }

    val handler = Handler(Looper.getMainLooper())
    private val timer by lazy { Timer() }
    val windowManager = context().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val containerFl = FrameLayout(context())
    private val root = FloatView(context()).apply {
        setBackgroundColor(color("gamehelper_pip_frame"))
        setPadding(4, 4, 4, 4)
        addView(containerFl)
        addView(TextView(context).apply {
            id = ResourceLoader.id("gamehelper_pip_close", "id")
            text = context.getString(ResourceLoader.id("gamehelper_pip_close", "string"))
            setTextColor(Color.WHITE)
            setBackgroundColor(color("gamehelper_pip_close_bg"))
            setOnClickListener { callback.onClose() }
        }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        setOnClickListener { callback.onBackToGame() }
    }
    var gameViewLayoutParams: ViewGroup.LayoutParams? = null
    val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }

    /** Closes the window when the screen goes off. */
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            callback.onClose()
        }
    }

    fun context(): Context = GmLifecycleUtils.application

    private fun color(name: String) = context().getColor(ResourceLoader.id(name, "color"))

    fun floatView(): FloatView = root

    fun timer(): Timer = timer

    /** Puts the game view in the window at a third of its size and shows the window. */
    fun addGameView(view: View) {
        gameViewLayoutParams = view.layoutParams
        if (view.width > 0 && view.height > 0) {
            params.width = view.width / 3
            params.height = view.height / 3
        }
        containerFl.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        if (root.parent == null) {
            windowManager.addView(root, params)
            context().registerReceiver(receiver, android.content.IntentFilter(Intent.ACTION_SCREEN_OFF))
        }
    }

    fun updateLocation(x: Int, y: Int) {
        params.x = x
        params.y = y
        if (root.parent != null) windowManager.updateViewLayout(root, params)
    }
}

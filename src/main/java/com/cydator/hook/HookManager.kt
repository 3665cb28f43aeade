package com.cydator.hook

import android.opengl.GLSurfaceView
import top.canyie.pine.Pine

/**
 * Method hooks that keep a game's surface alive while its view sits in the float window: the
 * hooked methods are skipped while the hook is installed.
 */
object HookManager {

    /** Hooks of a plain SurfaceView, removed when the view is restored. */
    val hooks: MutableList<HookCallback.HookRemover> = ArrayList()

    private var glHooked = false

    private object SkipCallback : HookCallback() {
        override fun beforeHook(frame: Pine.CallFrame) {
            frame.setResult(null)
        }
    }

    /** Stops GLSurfaceView from tearing down its GL thread when it is detached. */
    fun init() {
        if (glHooked) return
        Pine.hook(GLSurfaceView::class.java.getDeclaredMethod("onDetachedFromWindow"), SkipCallback)
        glHooked = true
    }

    /** Hooks the named methods of hookClassName (viewClass when blank) so that they are skipped. */
    fun hook(viewClass: Class<*>, hookClassName: String?, hookMethods: List<String>?) {
        val target = if (hookClassName.isNullOrBlank()) viewClass
        else Class.forName(hookClassName, false, viewClass.classLoader)
        target.declaredMethods.filter { hookMethods?.contains(it.name) == true }.forEach {
            hooks.add(SkipCallback.HookRemover(Pine.hook(it, SkipCallback)))
        }
    }
}

package com.cydator.pip

import android.view.View
import android.view.ViewGroup

/** Tencent X5 WebViews are told by class name, since X5 is not a compile dependency. */
object TencentWebViewHelper {
    private const val X5_WEB_VIEW = "com.tencent.smtt.sdk.WebView"

    /** True when the view's class is, or extends, the X5 WebView. */
    fun isTencentWebView(view: View): Boolean {
        var clazz: Class<*>? = view.javaClass
        while (clazz != null) {
            if (clazz.name == X5_WEB_VIEW) return true
            clazz = clazz.superclass
        }
        return false
    }

    /** The first descendant of root, depth first, whose class name is className. */
    fun findViewByClassName(root: ViewGroup, className: String): View? {
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            if (child.javaClass.name == className) return child
            if (child is ViewGroup) findViewByClassName(child, className)?.let { return it }
        }
        return null
    }
}

package com.cydator.res

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import com.cydator.log.Logger
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.toast.ToastUtil
import java.lang.ref.WeakReference

/**
 * Looks resources and views up by name in the host app, plus the small view, toast and log
 * helpers the dialogs use.
 */
object ResourceLoader {

    var cachedWebView: WeakReference<WebView>? = null

    private val context: Context
        get() = GmLifecycleUtils.topActivity ?: GmLifecycleUtils.application

    /** The id of the named resource of that type in the host app, 0 when there is none. */
    fun id(name: String, type: String) =
        GmLifecycleUtils.application.resources.getIdentifier(name, type, GmLifecycleUtils.application.packageName)

    /** A drawable id, else a layout id, so one name serves both lookups. */
    @JvmStatic
    fun getResourceId(name: String): Int = id(name, "drawable").takeIf { it != 0 } ?: id(name, "layout")

    @JvmStatic
    fun getDrawable(name: String): Drawable = context.getDrawable(id(name, "drawable"))!!

    fun getLayoutId(name: String): Int = id(name, "layout")

    fun getLayoutView(layoutName: String): View =
        LayoutInflater.from(context).inflate(getLayoutId(layoutName), null)

    fun findView(idName: String, root: View?): View =
        requireNotNull(root!!.findViewById<View>(id(idName, "id"))) { "no view $idName" }

    fun findView(root: View, idName: String): View = findView(idName, root)

    fun bindClick(view: View, block: () -> Unit) = view.setOnClickListener { block() }

    fun View.setOnClick(block: () -> Unit) = bindClick(this, block)

    fun View.hide() {
        visibility = View.GONE
    }

    fun View.show() {
        visibility = View.VISIBLE
    }

    fun dp(value: Float, context: Context): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

    fun log(msg: String) = Logger.debug(msg)

    fun showToast(msg: String) = ToastUtil.showToast(msg)

    @JvmName("showToastOf")
    fun String.showToast() = showToast(this)
}

/*
 * Offers a choice between record mode and normal mode for simulated clicks, with a guide page
 * shown in an embedded WebView. Choosing either mode marks the dialog confirmed, dismisses it, and
 * opens that mode's float bar or permission flow when the mode check returns false. The WebView
 * comes from WebViewManager, a weakly cached instance, or a new one, and it is detached from its
 * parent both before it is inserted and on dismiss. The static onDismissAction runs only after a
 * confirmed choice.
 */
package com.cydator.dialog

import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.cydator.base.ViewDialogFragment
import com.cydator.permission.OverlayPermissionHelper
import com.cydator.res.ResourceLoader
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.feature.floatview.GmSimulateClickRecordFloatBar
import com.cydator.web.WebViewManager
import java.lang.ref.WeakReference

internal class SimulateClickDialog : ViewDialogFragment() {

    companion object {

        /**
         * RecordDialog sets this static action before showing the dialog.
         */
        var onDismissAction: (() -> Unit)? = null

        var listener: GmtBoxViewListener? = null

        private fun adjustHeight(view: View) {
            val width = view.measuredWidth
            val params = view.layoutParams
            // The guide area keeps a fixed aspect ratio: a width of 1000 px gives a height of 617.
            params.height = (width * 0.6175).toInt()
            view.layoutParams = params
        }

        private fun consumeTouch(view: View, event: MotionEvent?): Boolean {
            // Every touch is consumed, so the embedded page cannot be scrolled or tapped.
            return true
        }
    }

    private var confirmed = false

    override fun getLayoutName(): String {
        return "gamehelper_simulate_click_type_dialog"
    }

    override fun setupViews() {
        ResourceLoader.bindClick(ResourceLoader.findView("gamehelper_simulat_click_type_record", view)) {
            // confirmed is set before dismissing, so onDismiss sees it and runs onDismissAction.
            confirmed = true
            dismissAllowingStateLoss()

            if (!OverlayPermissionHelper.checkRecordMode(activity)) {
                GmSimulateClickRecordFloatBar.show(activity)
            }
        }

        ResourceLoader.bindClick(ResourceLoader.findView("gamehelper_simulat_click_type_normal", view)) {
            confirmed = true
            dismissAllowingStateLoss()

            if (!OverlayPermissionHelper.checkNormalMode(activity)) {
                OverlayPermissionHelper.openNormalMode(activity, listener)
            }
        }

        val guideLl = ResourceLoader.findView("gamehelper_simulat_click_guide_ll", view)
        // This is posted so it runs after layout, when measuredWidth is known.
        guideLl.post{ adjustHeight(guideLl) }

        val guideContainer = ResourceLoader.findView("gamehelper_simulat_click_guide_container", view) as FrameLayout

        ResourceLoader.log(">>>>>>>>>>>>>>> WebViewManager ${WebViewManager.getInstance().getWebView()}")

        // Reuse the shared WebView, else the cached one, else create and cache a new one
        val webView = WebViewManager.getInstance().getWebView() ?: ResourceLoader.cachedWebView.let { cached ->
            if (cached == null) {
                WebView(activity).also {
                    it.loadUrl("https://cdn.example/guide/click_preview/record_mode_3.html")
                    it.isVerticalScrollBarEnabled = false
                    it.setOnTouchListener { view, event ->
                        consumeTouch(view, event)
                    }
                    // Only a weak reference is cached, so the view can still be collected once no
                    // layout holds it.
                    ResourceLoader.cachedWebView = WeakReference(it)
                }
            } else {
                cached.get()
            }
        }

        // A view can have only one parent, so it is removed from any previous container before
        // being added here.
        webView!!.parent?.let {
            (it as ViewGroup).removeView(webView)
        }
        guideContainer.addView(webView)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Detach the shared WebView from this dialog's layout
        WebViewManager.getInstance().getWebView()?.let {
            (it.parent as ViewGroup?)?.removeView(it)
        }

        // Only a mode choice triggers the action; dismissing by back press or an outside tap does
        // not.
        if (confirmed) {
            onDismissAction?.invoke()
        }
    }
}

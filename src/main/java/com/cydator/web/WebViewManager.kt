/*
 * Keeps one shared instance, reached from Java as a static getInstance through @JvmStatic;
 * getWebView returns the WebView it holds, or null.
 */
package com.cydator.web

import android.webkit.WebView

/** Holds the shared guide-preview WebView. */
class WebViewManager private constructor() {

    private var webView: WebView? = null

    fun getWebView(): WebView? = webView

    companion object {
        private val instance = WebViewManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

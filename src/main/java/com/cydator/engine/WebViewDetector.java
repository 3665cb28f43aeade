/*
 * Reports whether the game has created any WebView, either a system one or an X5 one.
 */
package com.cydator.engine;

import com.cydator.reflect.ClassChecker;
import com.cydator.webview.ViewPool;
import com.cydator.webview.WebViewHook;

/**
 * WebView检测类
 * 用于检测游戏中创建的WebView实例数量
 */
public class WebViewDetector {

    /**
     * 是否存在WebView实例
     */
    public boolean hasWebView() {
        // Any URL recorded by the system WebView tracker counts; the X5 view pool is read only
        // when the X5 WebView class is loadable.
        int sysWebViewCount = WebViewHook.tracker.recordedUrls.getCount();
        if (sysWebViewCount > 0) {
            return true;
        }
        if (ClassChecker.isClassPresent("com.tencent.smtt.sdk.WebView")) {
            int x5WebViewCount = ViewPool.instance().getViews().getCount();
            return x5WebViewCount > 0;
        }
        return false;
    }
}

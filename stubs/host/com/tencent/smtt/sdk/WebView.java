/*
 * Stands in for the Tencent X5 WebView (com.tencent.smtt.sdk.WebView), a FrameLayout that hosts a
 * web page; the SDK finds it by class name.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    public WebView(Context context) {
        super(context);
    }
}

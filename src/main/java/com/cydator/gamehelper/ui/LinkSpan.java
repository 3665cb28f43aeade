/*
 * Clickable span that opens its url with an ACTION_VIEW intent, started from the owning
 * AccelerateFragment's activity.
 */
package com.cydator.gamehelper.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/*
 处理加速dialog说明文字中链接的点击事件
*/
public class LinkSpan extends ClickableSpan {
    public final AccelerateFragment fragment;
    public final String url;

    public LinkSpan(AccelerateFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Context context = fragment.getActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Failures are swallowed. No app to handle the URL, or a null activity after the fragment
        // detaches, both throw inside this try, and the tap then has no effect.
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}

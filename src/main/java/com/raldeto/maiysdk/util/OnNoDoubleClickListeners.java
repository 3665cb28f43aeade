package com.raldeto.maiysdk.util;

import android.view.View;

/**
 * Forwards a click only when at least MIN_CLICK_DELAY_TIME ms passed since the last one it forwarded.
 */
public abstract class OnNoDoubleClickListeners implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}

package com.raldeto.maiysdk.util;

/**
 * The gate is static, so one accepted click blocks clicks on every caller for the next 500 ms, not
 * only on the same button.
 */
public class ClickUtils {
    private static final int MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * True when the click is accepted: the first click, or at least MIN_DELAY_TIME ms after the
     * last accepted one (which it then becomes). Callers drop the click on false.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: accepted at 10 000 ms, a click at 10 499 ms is refused and one at 10 500 ms is
        // accepted. A refused click does not move the window.
        if (lastClickTime == 0 || now - lastClickTime >= MIN_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}

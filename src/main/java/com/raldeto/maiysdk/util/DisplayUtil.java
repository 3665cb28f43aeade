package com.raldeto.maiysdk.util;

import android.content.Context;

public class DisplayUtil {
    /** Width in px in the current orientation. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(float dpValue, Context context) {
        // The 0.5 rounds to the nearest pixel. Example: 50 dp at density 2.75 is 137.5 plus 0.5,
        // which truncates to 138.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * This overload is the same with the arguments swapped.
     */
    public static int dip2px(Context context, float dpValue) {
        return dip2px(dpValue, context);
    }

    /** The application's label. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

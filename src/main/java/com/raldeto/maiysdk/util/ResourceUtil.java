package com.raldeto.maiysdk.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the host's package (0 when there is none).
 */
public class ResourceUtil {
    private static int getIdentifier(Context context, String name, String type) {
        // The lookup uses the host's package, so these names must exist in the app's resources. A
        // name with no match returns 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * The name mirrors the "mipmap" resource type it looks up.
     */
    public static int getMipapId(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }
}

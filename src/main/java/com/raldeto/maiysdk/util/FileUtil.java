package com.raldeto.maiysdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * Opens a page of the box app by its activity class name, with up to three extras (an empty key
 * leaves that extra out). tag names the page in the log when it cannot be opened.
 */
public class FileUtil {

    /**
     * Every key must be non-null, because isEmpty is called on it. Pass "" to leave an extra out.
     */
    public static void intentAppWithBundleValueInt(Context context, String className, String key1, int value1,
                                                   String key2, int value2, String key3, int value3, String tag) {
        Intent intent = intent(context, className);
        if (!key1.isEmpty()) intent.putExtra(key1, value1);
        if (!key2.isEmpty()) intent.putExtra(key2, value2);
        if (!key3.isEmpty()) intent.putExtra(key3, value3);
        start(context, intent, tag);
    }

    public static void intentOtherAppWithBundle(Context context, String className, String key1, String value1,
                                                String key2, String value2, String key3, String value3, String tag) {
        Intent intent = intent(context, className);
        if (!key1.isEmpty()) intent.putExtra(key1, value1);
        if (!key2.isEmpty()) intent.putExtra(key2, value2);
        if (!key3.isEmpty()) intent.putExtra(key3, value3);
        start(context, intent, tag);
    }

    /**
     * This takes two string extras and one boolean extra, each skipped when its key is "".
     */
    public static void SubmitWithBundleValueIntS(Context context, String className, String key1, String value1,
                                                 String key2, String value2, String boolKey, boolean boolValue, String tag) {
        Intent intent = intent(context, className);
        if (!key1.isEmpty()) intent.putExtra(key1, value1);
        if (!key2.isEmpty()) intent.putExtra(key2, value2);
        if (!boolKey.isEmpty()) intent.putExtra(boolKey, boolValue);
        start(context, intent, tag);
    }

    private static Intent intent(Context context, String className) {
        // The class is looked up in the calling app's own package. A name that is not declared
        // there ends in ActivityNotFoundException.
        return new Intent().setClassName(context.getPackageName(), className);
    }

    private static void start(Context context, Intent intent, String tag) {
        // Only a missing activity is caught. It logs the tag and tells the user instead of
        // crashing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("FileUtil", tag + ": " + e.getMessage());
            Toast.makeText(context, "页面无法打开", Toast.LENGTH_SHORT).show();
        }
    }
}

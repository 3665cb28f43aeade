/*
 * Reads the static GmSpacePipConfig and filters each of its item lists down to entries for the
 * running Android version. An item matches when its target version equals Build.VERSION.SDK_INT as
 * text, or is empty, which matches any version. With no config set, every getter returns its
 * default: an empty string, an empty list or TRUE.
 */
package com.cydator.pip;

import android.os.Build;

import com.cydator.sdk.feature.model.GmSpacePipConfig;
import com.cydator.sdk.feature.model.GmSpacePipConfigItem;

import java.util.ArrayList;

public class PipConfigReader {
    public static final PipConfigReader INSTANCE = new PipConfigReader();
    public static GmSpacePipConfig config;

    public static GmSpacePipConfig getConfig() {
        return config;
    }

    public static String getViewName() {
        if (config != null) {
            // Returns the first match in list order, so an empty-version item listed before a
            // version-specific one wins. On SDK 30, with items for "29", "" and "30", the "" item
            // is chosen.
            for (GmSpacePipConfigItem item : config.getExactlyViewName()) {
                if (String.valueOf(Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()) {
                    return item.getExactlyViewName();
                }
            }
        }
        return "";
    }

    public static ArrayList<GmSpacePipConfigItem> getSurfaceViewHooks() {
        ArrayList<GmSpacePipConfigItem> hooks = new ArrayList<>();
        if (config != null) {
            for (GmSpacePipConfigItem item : config.getSurfaceViewHook()) {
                if (String.valueOf(Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()) {
                    // Unlike getViewName, this keeps all matching items, in config order.
                    hooks.add(item);
                }
            }
        }
        return hooks;
    }

    public static ArrayList<GmSpacePipConfigItem> getPauseMethods() {
        ArrayList<GmSpacePipConfigItem> methods = new ArrayList<>();
        if (config != null) {
            for (GmSpacePipConfigItem item : config.getInvokeMethodsOnPause()) {
                if (String.valueOf(Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()) {
                    methods.add(item);
                }
            }
        }
        return methods;
    }

    public static ArrayList<GmSpacePipConfigItem> getResumeMethods() {
        if (config != null) {
            ArrayList<GmSpacePipConfigItem> methods = new ArrayList<>();
            for (GmSpacePipConfigItem item : config.getInvokeMethodsOnResume()) {
                if (String.valueOf(Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()) {
                    methods.add(item);
                }
            }
            return methods;
        }
        return new ArrayList<>();
    }

    public static Boolean isNeedFixedSize() {
        if (config != null) {
            for (GmSpacePipConfigItem item : config.getFixedSize()) {
                if (String.valueOf(Build.VERSION.SDK_INT).equals(item.getTargetVersion())
                        || item.getTargetVersion().isEmpty()) {
                    // Same first-match rule as getViewName; TRUE is returned when no config is set
                    // or no item matches.
                    return item.isFixed();
                }
            }
        }
        return Boolean.TRUE;
    }
}

/*
 * Holds one small-window config entry as private fields with getters and no setters or
 * constructor, so values reach it only by reflection, such as Gson's. When the JSON leaves them
 * out, targetVersion, exactlyViewName and hookClassName stay empty strings and hookMethods an
 * empty list. The other strings stay null, the booleans false and the numbers 0.
 */
package com.cydator.sdk.feature.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One small-window config entry. targetVersion is the SDK level it applies to, empty for every
 * level. Parameter types and arguments are ";"-separated lists.
 */
public class GmSpacePipConfigItem {
    private String targetVersion = "";
    private String exactlyViewName = "";
    private boolean fixed;
    private boolean hookSurfaceView;
    private String hookClassName = "";
    private List<String> hookMethods = new ArrayList<>();
    /**
     * These four fields together describe one method call: its name, its ';'-separated parameter
     * types and arguments, and its target. Each may be null.
     */
    private String invokeMethodName;
    private String invokeMethodPramsType;
    private String invokeMethodArgs;
    private String invokeMethodTarget;
    private int pipMode;
    private String excludeViewParentClassName;
    private int scale;
    private long timeMillis;

    public String getTargetVersion() {
        return targetVersion;
    }

    public String getExactlyViewName() {
        return exactlyViewName;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isHookSurfaceView() {
        return hookSurfaceView;
    }

    public String getHookClassName() {
        return hookClassName;
    }

    public List<String> getHookMethods() {
        return hookMethods;
    }

    public String getInvokeMethodName() {
        return invokeMethodName;
    }

    public String getInvokeMethodPramsType() {
        return invokeMethodPramsType;
    }

    public String getInvokeMethodArgs() {
        return invokeMethodArgs;
    }

    public String getInvokeMethodTarget() {
        return invokeMethodTarget;
    }

    public int getPipMode() {
        return pipMode;
    }

    public String getExcludeViewParentClassName() {
        return excludeViewParentClassName;
    }

    public int getScale() {
        return scale;
    }

    public long getTimeMillis() {
        return timeMillis;
    }
}

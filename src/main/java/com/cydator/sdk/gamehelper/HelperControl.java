/*
 * Gives the SDK's view config through one shared instance; getViewConfig returns null until the
 * SDK has set it.
 */
package com.cydator.sdk.gamehelper;

import com.cydator.config.ViewConfig;
import com.cydator.state.GlobalState;

public class HelperControl {
    private static final HelperControl INSTANCE = new HelperControl();

    public static HelperControl getInstance() {
        return INSTANCE;
    }

    /** The view config the SDK holds (GlobalState.viewConfig). */
    public ViewConfig getViewConfig() {
        return GlobalState.viewConfig;
    }
}

/*
 * Opens the speed dialog through one shared instance.
 */
package com.cydator.sdk.gamehelper.widget;

import android.app.Activity;

import com.cydator.gamehelper.ui.AccelerateFragment;
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener;
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;

public class GmAcceleratorViewManager {
    private static final GmAcceleratorViewManager INSTANCE = new GmAcceleratorViewManager();

    public static GmAcceleratorViewManager getInstance() {
        return INSTANCE;
    }

    /** Shows the speed dialog over the top activity. */
    public void showAccelerateDialog(GmtBoxViewListener listener) {
        Activity activity = GmLifecycleUtils.getTopActivity();
        // With no top activity, nothing is shown.
        if (activity != null) {
            // Uses the framework FragmentManager under a fixed tag.
            new AccelerateFragment().show(activity.getFragmentManager(), "gm_accelerate_dialog");
        }
    }
}

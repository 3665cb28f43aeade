/*
 * Stands in for XPopup's FullScreenPopupView (com.lxj.xpopup, not served by the registries here).
 * Own minimal code written from the callers: a full-screen popup whose content is the layout named
 * by getImplLayoutId(). show() adds it to the activity's own window content (android.R.id.content),
 * so fragments added to the activity's FragmentManager find their containers inside it; onCreate()
 * runs once, after the layout is inflated and attached, and onShow() on every show; dismiss() takes it out of the window again.
 */
package com.lxj.xpopup.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class FullScreenPopupView extends FrameLayout {
    private final Activity activity;
    private boolean created;

    public FullScreenPopupView(Context context) {
        super(context);
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        activity = context instanceof Activity ? (Activity) context : null;
    }

    protected abstract int getImplLayoutId();

    /** Runs once per instance, after the impl layout is inflated and the popup is in the window. */
    protected void onCreate() {
    }

    /** Runs each time the popup is put in the window, after onCreate the first time. */
    protected void onShow() {
    }

    /** Runs each time the popup leaves the window. */
    protected void onDismiss() {
    }

    protected Activity getActivity() {
        return activity;
    }

    /** Puts the popup over the activity's content; the first call inflates it and runs onCreate. */
    public FullScreenPopupView show() {
        if (getParent() != null) {
            return this;
        }
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            onCreate();
        }
        onShow();
        return this;
    }

    /**
     * Removes the popup at once, unlike XPopup, which plays its dismiss animation first and takes
     * the popup out afterwards.
     */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            onDismiss();
        }
    }
}

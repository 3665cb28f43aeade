package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Places the drawer's views inside its root RelativeLayout for the panel's side (right = true).
 */
public class DealViewUtil {
    /** Docks the panel to the right or left edge. */
    public static void setView(Activity activity, LinearLayout ll, boolean right) {
        alignToSide(ll, right);
    }

    /** Puts the arrow on the panel's inner edge. */
    public static void setViewArrow(Activity activity, LinearLayout ll, ImageView img_switch, boolean right) {
        // The image's params must already be RelativeLayout.LayoutParams, so it has to sit
        // directly in a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img_switch.getLayoutParams();
        // Both rules are cleared first, so calling this again with the other side does not leave
        // both rules set at once.
        lp.removeRule(RelativeLayout.LEFT_OF);
        lp.removeRule(RelativeLayout.RIGHT_OF);
        // The rule resolves against ll's id, so the panel needs an id for the arrow to place.
        lp.addRule(right ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, ll.getId());
        img_switch.setLayoutParams(lp);
    }

    /** Puts the guide image at the edge opposite the panel. */
    public static void setTipsView(Activity activity, ImageView img_emptyGuide, boolean right) {
        // The side is inverted: with the panel on the right, the guide goes to the left edge.
        alignToSide(img_emptyGuide, !right);
    }

    private static void alignToSide(View view, boolean right) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Both edge rules are cleared first. Keeping the old one alongside the new one would
        // stretch the view across the parent.
        lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(right ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        // Setting the params back is what triggers a new layout with the changed rules.
        view.setLayoutParams(lp);
    }
}

package com.raldeto.maiysdk.Manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.RxManager;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.net.StringUtil;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.activity.MLMainActivityPop;
import com.raldeto.maiysdk.util.Constants;

import de.greenrobot.event.EventBus;

/**
 * The SDK's entry: the game calls getInstance(activity).openDrawer() to show the platform drawer.
 * One drawer is kept per activity and shown again on the next open.
 */
public class MaiySDKManager {
    private static MaiySDKManager instance;
    private Activity activity;
    private final RxManager rxManager = new RxManager();
    /** True while the drawer shows. */
    public boolean isOpen;
    public MLMainActivityPop drawerPopupView;

    /** The one manager; a non-null activity becomes the one the drawer opens in. */
    public static MaiySDKManager getInstance(Activity activity) {
        // Created on the first call and kept for the process.
        if (instance == null) {
            instance = new MaiySDKManager();
        }
        // A null activity keeps the previous one.
        if (activity != null) {
            instance.activity = activity;
            BaseConstants.init(activity);
        }
        return instance;
    }

    public void openDrawer() {
        // The popup is tied to its activity, so it is rebuilt when the activity changes; otherwise
        // the same one is shown again.
        if (drawerPopupView == null || drawerPopupView.getContext() != activity) {
            drawerPopupView = new MLMainActivityPop(activity) {
                @Override
                protected void onDismiss() {
                    // isOpen clears however the drawer closes, not only through this manager.
                    super.onDismiss();
                    isOpen = false;
                }
            };
        }
        drawerPopupView.show();
        // Set after show(), so isOpen stays false if show() throws.
        isOpen = true;
    }

    /**
     * Prepares the switch to Constants.altUsername: closes the drawer and stores that alt as the
     * current one, so that the pages and the next login use it.
     */
    public void SwitchAccounts() {
        // Dismissing goes through onDismiss, which clears isOpen.
        if (drawerPopupView != null) {
            drawerPopupView.dismiss();
        }
        if (activity != null) {
            // Stored only when an activity is set, using the Constants values at call time.
            SPUtils.setSharedStringData(activity, "sp_key_string_altusername", Constants.altUsername);
            SPUtils.setSharedStringData(activity, "sp_key_string_alias", Constants.alias);
        }
    }

    /** Fetches the platform notice and shows it, if there is one. */
    public void getNotice() {
        // The activity is captured now, so the notice goes to the one that asked, even if
        // getInstance later moves to another.
        final Activity current = activity;
        rxManager.addSubscription(Api.getDefault().getNotice(Api.jsonBody()), new RxSubscriber<BaseResponse<String>>(current) {
            @Override
            protected void _onNext(BaseResponse<String> response) {
                // Skipped on empty data or a finishing activity; a dialog on a finishing activity
                // cannot be shown.
                if (!StringUtil.isEmpty(response.data) && current != null && !current.isFinishing()) {
                    new AlertDialog.Builder(current).setTitle("公告").setMessage(response.data)
                            .setPositiveButton("知道了", null).show();
                }
            }

            @Override
            protected void _onError(String message) {
                Log.w("MaiySDKManager", "getNotice: " + message);
            }
        });
    }

    /** After an alt switch: pages that show the current alt reload. */
    public void SwitchSmallSize() {
        // Subscribers match on this exact string.
        EventBus.getDefault().post("refreshMine");
    }
}

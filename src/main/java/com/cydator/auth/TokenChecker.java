package com.cydator.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;

/**
 * Whether the user is signed in: the SDK's sign-in stores its token in these preferences.
 */
public class TokenChecker {
    public static boolean hasValidToken() {
        return !TextUtils.isEmpty(GmLifecycleUtils.getApplication()
                .getSharedPreferences("cydator_auth", Context.MODE_PRIVATE).getString("token", null));
    }
}

/*
 * Shows toasts on the application context, so no activity is needed: showToast uses the short
 * duration and showMessage the long one.
 */
package com.cydator.toast

import android.widget.Toast
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils

object ToastUtil {

    fun showToast(msg: String) {
        Toast.makeText(GmLifecycleUtils.application, msg, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(msg: String) {
        Toast.makeText(GmLifecycleUtils.application, msg, Toast.LENGTH_LONG).show()
    }
}

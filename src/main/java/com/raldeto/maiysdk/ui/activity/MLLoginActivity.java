package com.raldeto.maiysdk.ui.activity;

import android.app.Fragment;

import com.raldeto.maiysdk.ui.fragment.MLCustomerServiceCenterFagment;

/**
 * The login screen's host for the service pages (type 0).
 */
public class MLLoginActivity extends MLFragmentHostActivity {

    @Override
    protected Fragment firstFragment() {
        return new MLCustomerServiceCenterFagment(0);
    }
}

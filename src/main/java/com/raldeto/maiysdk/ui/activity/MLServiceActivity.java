package com.raldeto.maiysdk.ui.activity;

import android.app.Fragment;

import com.raldeto.maiysdk.ui.fragment.MLCustomerServiceCenterFagment;

/**
 * Customer service on its own screen. Its pages use type EXTRA_TYPE (2 and up; default 2).
 */
public class MLServiceActivity extends MLFragmentHostActivity {
    public static final String EXTRA_TYPE = "type";

    @Override
    protected Fragment firstFragment() {
        return new MLCustomerServiceCenterFagment(getIntent().getIntExtra(EXTRA_TYPE, 2));
    }
}

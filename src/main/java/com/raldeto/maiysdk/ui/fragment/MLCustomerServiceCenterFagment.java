package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * Customer service centre. type picks the host: 0 MLLoginActivity, 1 the drawer, other
 * MLServiceActivity; back goes through that host.
 */
public class MLCustomerServiceCenterFagment extends BasesFragment implements View.OnClickListener {
    int type = 0;
    private ImageView img_back;

    public MLCustomerServiceCenterFagment() {
    }

    public MLCustomerServiceCenterFagment(int type) {
        this.type = type;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_customer_service_center"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            if (type == 0) {
                ((MLLoginActivity) getActivity()).removeLastFragment();
            } else if (type == 1) {
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
            } else {
                ((MLServiceActivity) getActivity()).removeLastFragment();
            }
        }
    }
}

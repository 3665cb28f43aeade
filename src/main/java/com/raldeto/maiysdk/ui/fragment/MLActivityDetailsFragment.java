/*
 * The layout is inflated first, then initView wires the back button and points a
 * JavaScript-enabled WebView at a URL built from newsType and id. Back removes the top fragment
 * from whichever stack holds this page: the hosting activity's or the drawer's.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.activity.MLFragmentHostActivity;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * An activity or news detail page: the platform's page for (newsType, id) in webView. Back pops it
 * from whichever host shows it.
 */
public class MLActivityDetailsFragment extends BasesFragment implements View.OnClickListener {
    int type = 0;
    String newsType = "", id = "";
    private ImageView img_back;

    /**
     * With this constructor newsType and id stay empty, so the loaded URL ends in type=&id=.
     */
    public MLActivityDetailsFragment() {
    }

    public MLActivityDetailsFragment(int type, String newsType, String id) {
        this.type = type;
        this.newsType = newsType;
        this.id = id;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_activity_details"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        img_back.setOnClickListener(this);
        WebView webView = rootView.findViewById(ResourceUtil.getId(mContext, "webView"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Example: newsType "1" and id "42" load the base URL followed by
        // getActivityDetails?type=1&id=42, with both values appended as they are.
        webView.loadUrl(Api.getBaseUrl() + "getActivityDetails?type=" + newsType + "&id=" + id);
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            Activity activity = getActivity();
            // An MLFragmentHostActivity pops from its own stack, and any other activity is treated
            // as the drawer's host and popped through MaiySDKManager.
            if (activity instanceof MLFragmentHostActivity) {
                ((MLFragmentHostActivity) activity).removeLastFragment();
            } else {
                MaiySDKManager.getInstance(activity).drawerPopupView.removeLastFragment();
            }
        }
    }
}

/*
 * Shows a web page for one question id under a title, inside one of three hosts chosen by type: 0
 * means MLLoginActivity, 1 the SDK drawer popup, and any other value MLServiceActivity. The
 * constructor copies type, id and title into arguments, and initViews reads them back, so a page
 * rebuilt through the no-arg constructor keeps them. initView binds the views first, then sets the
 * back listener and loads the web view, since both of those use the bound views. The back button
 * removes the page from whichever host the type names, and onDestroy destroys the WebView and
 * drops its references.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.ui.adapter.MLServiceQuickServiceDetailsAdapter;
import com.raldeto.maiysdk.util.ResourceUtil;

public class MLServiceQuestieDetailsFagment extends BasesFragment implements View.OnClickListener{
    Activity activity;
    private View rootView;
    private TextView tv_title;
    private ImageView img_back;
    private WebView webView;
    String id="",title="";
    int type = 0;
    MLServiceActivity mlServiceActivity;
    MLLoginActivity loginActivity;
    MLServiceQuickServiceDetailsAdapter parentAdapter;

    public MLServiceQuestieDetailsFagment(int type ,String id,String title) {
        this.type = type;
        this.id=id;
        this.title=title;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        args.putString("title", title);
        setArguments(args);
    }

    public MLServiceQuestieDetailsFagment() {
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_service_questie_details"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvent();
        initWebView();
    }

    private void initViews() {
        // A page the system recreates (with the no-arg constructor) gets its values back here.
        if (getArguments() != null) {
            // getInt returns 0 when "type" is missing, which selects the login host.
            type = getArguments().getInt("type");
            id = getArguments().getString("id");
            title = getArguments().getString("title");
        }
        // The host activity is cast here, so type 0 needs an MLLoginActivity host and types other
        // than 0 and 1 need an MLServiceActivity host, or a ClassCastException is thrown. Type 1
        // stores neither.
        if(type == 0){
            loginActivity = (MLLoginActivity)getActivity();
        }else if(1 != type){
            mlServiceActivity= (MLServiceActivity) getActivity();
        }
        tv_title = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tv_title.setText(title);
        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        webView = rootView.findViewById(ResourceUtil.getId(getActivity(), "webView"));
        // Title colour by agent flag: 0 gives yellow, 1 gives blue, and any other value gives red.
        if (DataUtil.getAgentFlag(getActivity()) == 0) {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_yellow")));
        } else if (1 == DataUtil.getAgentFlag(getActivity())) {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
        } else {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_red")));
        }
    }

    private void initEvent() {
        img_back.setOnClickListener(this);
    }

    private void initWebView() {
        //开启硬件加速
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Hardware acceleration above is set on the whole host window, not just this view. The
        // settings below enable JavaScript, turn off saved passwords and form data, and disable
        // zoom.
        WebSettings webSettings = webView.getSettings();
        //设置默认为utf-8
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // A colour of 0 is fully transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0);
        // id is appended as is, so a page made with the no-arg constructor and no arguments has it empty.
        webView.loadUrl("https://api.example/getFrequentlyQuest?id=" + id);
    }
    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            // Removes the page through the same host that initViews chose; only the field matching
            // this type was set.
            if(type == 0){
                loginActivity.removeLastFragment();
            }else if(1 == type){
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
            }else {
                mlServiceActivity.removeLastFragment();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    /**
     * destroy releases the WebView's resources before the reference is dropped; the null check
     * covers a destroy that happens before initView has run.
     */
    private void recycling() {
        rootView = null;
        tv_title = null;
        img_back = null;
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        mlServiceActivity = null;
        loginActivity = null;
    }
}

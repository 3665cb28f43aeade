/*
 * Shows one message's title and content, passed in through the constructor, on a drawer page whose
 * back button removes it from the drawer. The values are held only in fields, not in arguments, so
 * the no-arg constructor leaves both null.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

public class MLMessageTextFragment extends BasesFragment  implements View.OnClickListener {
  String title;
  String content ;
    private TextView tv_title;
    private TextView tv_content;
    private ImageView img_back;
    public MLMessageTextFragment() {
    }

    public MLMessageTextFragment(String title ,String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps an existing root view rather than inflating again; the base-class flags are set on
        // every call.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_messaget_text"), container, false);
        }
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    public void initView() {
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        tv_title = rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"));
        // The content text goes into the view with id "tv_clean" in this layout.
        tv_content = rootView.findViewById(ResourceUtil.getId(mContext, "tv_clean"));
        tv_title.setText(title);
        tv_content.setText(content);
        img_back.setOnClickListener(this);
        // Title colour by agent flag: 0 gives orange, 1 gives blue, and any other value gives red.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
        } else if (1 == DataUtil.getAgentFlag(mContext)) {
            tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
        } else {
            tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_red")));
        }
    }

    @Override
    public void onClick(View v) {
        // Proceeds only when ClickUtils.isFastClick() returns true.
        if (!ClickUtils.isFastClick()) {return;}
        if (v.getId() == img_back.getId()) {
            //返回
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view references once the fragment is destroyed.
        img_back = null;
        tv_title = null;
        rootView = null;
        tv_content = null;
    }
}

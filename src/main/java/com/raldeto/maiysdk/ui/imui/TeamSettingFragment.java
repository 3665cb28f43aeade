/*
 * Shows the team name from a TeamBulletinInfo passed to the constructor; no request is made, so
 * the name is only as current as that object. initView sets tv_tname when the info is present and
 * sets the back button to pop the drawer's top fragment.
 */
package com.raldeto.maiysdk.ui.imui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * The team's settings page: its name (tv_tname). Back (img_back) pops it from the drawer.
 */
public class TeamSettingFragment extends BasesFragment {
    TeamBulletinInfo teamBulletinInfo;

    /**
     * With this constructor teamBulletinInfo is null, so tv_tname keeps whatever text the layout
     * gives it.
     */
    public TeamSettingFragment() {
    }

    public TeamSettingFragment(TeamBulletinInfo teamBulletinInfo) {
        this.teamBulletinInfo = teamBulletinInfo;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_team_setting"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        TextView tv_tname = rootView.findViewById(ResourceUtil.getId(mContext, "tv_tname"));
        // Skipped when the page was built without info.
        if (teamBulletinInfo != null) {
            tv_tname.setText(teamBulletinInfo.getTname());
        }
        ImageView img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
            }
        });
    }
}

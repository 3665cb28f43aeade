/*
 * Switches between two child fragments as tabs inside fl_frame, with two text views acting as the
 * tab buttons. A click calls checkNav, which resets both labels to white and has setTabSelection
 * hide every added child and show or add the chosen one. checkNav then colours the selected label
 * by agent flag. Each child is created on its first selection and afterwards only hidden and
 * shown, and mListFragment holds every child added. index remembers the current tab and starts at
 * -1, so the first checkNav(0) from initView always runs.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLMainActivityAndOpenServerFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView tv_couponList, tv_myCoupon;
    /**
     * Children added so far, with the most recently selected one moved to the end; hideFragments
     * walks this list.
     */
    List<Fragment> mListFragment = new ArrayList<>();
    MLChangeGameRuleFragment mlChangeGameRuleFragment;
    MLMainActivityFragment mlMainActivityFragment;

    FragmentTransaction transaction;
    FragmentManager childFragmentManager;
    int index = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again; initView still runs
        // and calls checkNav(0), which returns early if tab 0 is already selected.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_coupon"), container, false);
        }
        initView();
        initEvent();
        return rootView;
    }

    private void initView() {
        tv_couponList = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_couponList"));
        tv_myCoupon = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_myCoupon"));

        childFragmentManager = getChildFragmentManager();
        checkNav(0);
    }

    private void initEvent() {
        tv_couponList.setOnClickListener(this);
        tv_myCoupon.setOnClickListener(this);

    }


    /**
     * Tab 0 is MLMainActivityFragment and tab 1 is MLChangeGameRuleFragment; any other index hides
     * every child and commits an empty transaction.
     */
    public void setTabSelection(int index) {
        hideFragments();
        transaction = childFragmentManager.beginTransaction();
        switch (index) {
            case 0:
                // The first selection adds the child to fl_frame; later selections show the
                // existing instance and move it to the end of the list, so it is never added
                // twice.
                if (mlMainActivityFragment == null) {
                    mlMainActivityFragment = new MLMainActivityFragment();
                    transaction.add(ResourceUtil.getId(getActivity(), "fl_frame"), mlMainActivityFragment);
                    mListFragment.add(mlMainActivityFragment);
                } else {
                    transaction.show(mlMainActivityFragment);
                    mListFragment.remove(mlMainActivityFragment);
                    mListFragment.add(mlMainActivityFragment);
                }
                break;
            case 1:
                if (mlChangeGameRuleFragment == null) {
                    mlChangeGameRuleFragment = new MLChangeGameRuleFragment();
                    transaction.add(ResourceUtil.getId(getActivity(), "fl_frame"), mlChangeGameRuleFragment);
                    mListFragment.add(mlChangeGameRuleFragment);
                } else {
                    transaction.show(mlChangeGameRuleFragment);
                    mListFragment.remove(mlChangeGameRuleFragment);
                    mListFragment.add(mlChangeGameRuleFragment);
                }
                break;
        }
        transaction.commit();
    }

    private void checkNav(int pos) {
        // A tap on the tab that is already shown does nothing.
        if (index == pos) {
            //  重复点击!!
            return;
        }
        index = pos;//首先要清除所有 Nav状态，再根据pos设置选中
        tv_couponList.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_white")));
        tv_myCoupon.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_white")));
        setTabSelection(pos);
        // Agent flag 0 colours the selected label yellow, 1 blue and any other value red; index
        // was updated before setTabSelection, so the switch uses the new tab.
        if (DataUtil.getAgentFlag(getActivity()) == 0) {
            switch (index) {
                case 0:
                    tv_couponList.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
                    break;
                case 1:
                    tv_myCoupon.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
                    break;
            }
        } else if (1 == (DataUtil.getAgentFlag(getActivity()))) {
            switch (index) {
                case 0:
                    tv_couponList.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
                    break;
                case 1:
                    tv_myCoupon.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    tv_couponList.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_red")));
                    break;
                case 1:
                    tv_myCoupon.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_red")));
                    break;
            }
        }
    }

    public void hideFragments() {
        // Each child is hidden in its own transaction and committed at once, before
        // setTabSelection opens the transaction that shows the chosen one.
        for (Fragment fragment : mListFragment) {
            transaction = childFragmentManager.beginTransaction();
            transaction.hide(fragment).commit();
        }

    }

    @Override
    public void onClick(View v) {
        // The two tabs are told apart by view id.
        if (tv_couponList.getId() == v.getId()) {
            checkNav(0);
        } else if (tv_myCoupon.getId() == v.getId()) {
            checkNav(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    /**
     * Drops the view and list references when the fragment is destroyed.
     */
    private void recycling() {
        rootView = null;
        tv_couponList = null;
        tv_myCoupon = null;
        mListFragment = null;
    }
}

/*
 * initView attaches an empty KaifuAdapter to the list and asks the presenter for open-server data,
 * and the presenter answers through getOpenServerDataSuccess or getOpenServerDataFail. A null
 * result, a result with no items or an empty item list is handled like a failure, which shows the
 * empty view. Real items hide the empty view and go to the adapter.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.OpenServerData;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.adapter.KaifuAdapter;
import com.raldeto.maiysdk.ui.contract.OpenServerDataContract;
import com.raldeto.maiysdk.ui.presenter.OpenServerDataPresenter;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 活动 tab, first sub-tab: the open-server schedule (list rv, empty view ll_noData).
 */
public class MLMainActivityFragment extends BasesFragment<OpenServerDataPresenter> implements OpenServerDataContract.View {
    private RecyclerView rv;
    private LinearLayout ll_noData;
    private KaifuAdapter kaifuAdapter;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_activity"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        rv = rootView.findViewById(ResourceUtil.getId(mContext, "rv"));
        ll_noData = rootView.findViewById(ResourceUtil.getId(mContext, "ll_noData"));
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // The list starts empty so it is in place before any data arrives, and items are handed
        // over later through addAllData.
        kaifuAdapter = new KaifuAdapter(mContext, new ArrayList<OpenServerData.ItemsBean>());
        rv.setAdapter(kaifuAdapter);
        // This must come after the adapter and ll_noData are set, because both callbacks use them.
        mPresenter.getOpenServerData();
    }

    @Override
    public void getOpenServerDataSuccess(OpenServerData openServerData) {
        // Example: an item list of [] goes to getOpenServerDataFail, so the empty view shows
        // instead of a blank list.
        if (openServerData == null || openServerData.getItems() == null || openServerData.getItems().isEmpty()) {
            getOpenServerDataFail();
            return;
        }
        // Hidden first, so a success after an earlier failure clears the empty view.
        ll_noData.setVisibility(View.GONE);
        kaifuAdapter.addAllData(openServerData.getItems());
    }

    @Override
    public void getOpenServerDataFail() {
        // Only shows the empty view, and rows already in the adapter are left in place.
        ll_noData.setVisibility(View.VISIBLE);
    }
}

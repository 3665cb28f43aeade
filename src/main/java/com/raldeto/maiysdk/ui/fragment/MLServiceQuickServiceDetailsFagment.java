/*
 * Lists the quick-service entries for one id in a RecyclerView where at most one row is selected
 * at a time, inside one of three hosts picked by type (0 for MLLoginActivity, 1 for the drawer
 * popup, any other value for MLServiceActivity). The constructor mirrors type, id and title into
 * arguments, and initViews restores them. initView binds the views, sets the back listener and
 * asks the presenter for data. requestDataSuccess then builds a new layout manager and adapter
 * from the returned list. Row taps come back through the adapter's callback, which rewrites the
 * adapter's selected map and redraws every row.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.QuickServiceDetailsBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.ui.adapter.MLServiceQuickServiceDetailsAdapter;
import com.raldeto.maiysdk.ui.contract.MLServiceQuickServiceDetailsContract;
import com.raldeto.maiysdk.ui.presenter.MLServiceQuickServiceDetailsPresenter;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

public class MLServiceQuickServiceDetailsFagment extends BasesFragment<MLServiceQuickServiceDetailsPresenter> implements MLServiceQuickServiceDetailsContract.View,View.OnClickListener{
    Activity activity;
    private View rootView;
    private TextView tv_title;
    private ImageView img_back;
    private RecyclerView rv;
    String id="",title="";
    int type = 0;
    MLServiceActivity mlServiceActivity;
    MLLoginActivity loginActivity;
    MLServiceQuickServiceDetailsAdapter parentAdapter;

    public MLServiceQuickServiceDetailsFagment(int type ,String id,String title) {
        this.type = type;
        this.id=id;
        this.title=title;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        args.putString("title", title);
        setArguments(args);
    }

    public MLServiceQuickServiceDetailsFagment() {
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_service_quick_service_details"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvent();
        load();
    }

    private void initViews() {
        // A page the system recreates (with the no-arg constructor) gets its values back here.
        if (getArguments() != null) {
            // A missing "type" reads as 0, which selects the login host.
            type = getArguments().getInt("type");
            id = getArguments().getString("id");
            title = getArguments().getString("title");
        }
        // The cast needs an MLLoginActivity host for type 0 and an MLServiceActivity host for
        // types other than 0 and 1; type 1 stores neither.
        if(type == 0){
            loginActivity = (MLLoginActivity)getActivity();
        }else if(1 != type){
            mlServiceActivity= (MLServiceActivity) getActivity();
        }
        tv_title = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tv_title.setText(title);
        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        rv = rootView.findViewById(ResourceUtil.getId(getActivity(), "rv"));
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

    private void load() {
        // The presenter answers through requestDataSuccess, the only result callback implemented
        // here.
        mPresenter.requestData(id);
    }

    @Override
    public void requestDataSuccess(QuickServiceDetailsBean bean) {
        setData(bean.getData());
    }


    private void setData(List<QuickServiceDetailsBean.DataDTO> data) {
        // A new layout manager and adapter are built on every success, so a repeated response
        // replaces the list and starts again with nothing selected.
        rv.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        parentAdapter = new MLServiceQuickServiceDetailsAdapter(getActivity(), data, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                // The adapter reports the tapped position as an Integer. Tapping the selected row
                // clears the map, and tapping any other row clears it and marks that row. For
                // example, with {2=true}, tapping 2 gives {} and tapping 5 gives {5=true}.
                int pos = (int) object;
                //判断当前状态如果为false则切换为true  如果为true则切换为false
                if(parentAdapter.selected.get(pos) != null){
                    parentAdapter.selected.clear();
                }else{
                    parentAdapter.selected.clear();
                    parentAdapter.selected.put(pos,true);
                }
                // Redraws every row, since both the previous and the new selection may change.
                parentAdapter.notifyDataSetChanged();
            }
        });
        rv.setAdapter(parentAdapter);
    }
    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            // Removes the page through the host stored in initViews for this type.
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
     * Drops the view and host references once the fragment is destroyed.
     */
    private void recycling() {
        rootView = null;
        tv_title = null;
        img_back = null;
        rv = null;
        mlServiceActivity = null;
        loginActivity = null;
    }
}

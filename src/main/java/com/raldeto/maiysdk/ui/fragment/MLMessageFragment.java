/*
 * Shows the user's message list in a RecyclerView with pull-to-refresh and load-more, and sends a
 * tapped message to an in-drawer text or detail page or to another activity. initView binds the
 * views, wires the adapter's click handler and the refresh listeners, then asks the presenter for
 * the first page; the presenter answers through getMessageListSuccess or getMessageListFail. All
 * loads share one Pagination object. Refresh, clear-all and marking a message read set page.page
 * to 1 before loading, so the success callback empties the adapter first. Load-more increments
 * page.page instead, so its rows are appended.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.MLMessageInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.adapter.MLMessageAdapter;
import com.raldeto.maiysdk.ui.contract.MLMessageContract;
import com.raldeto.maiysdk.ui.presenter.MLMessagePresenter;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.FileUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.layout.SmartRefreshLayout;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnLoadMoreListener;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

public class MLMessageFragment extends BasesFragment<MLMessagePresenter> implements MLMessageContract.View , View.OnClickListener {

    private TextView tv_title;
    private TextView tv_clean;
    private ImageView img_back;
    private RecyclerView rlv_messagr;
    private MLMessageAdapter mlMessageAdapter;
    private LinearLayout ll_noData;
    private SmartRefreshLayout srl;
    /**
     * Last response from the presenter, which onLoadMore reads to decide whether another page
     * exists. It is null until the first response arrives.
     */
    MLMessageInfo mlMessageInfos;
    /**
     * Shared request cursor that every load reads, so callers set page.page before calling load.
     */
    Pagination page;
    /**
     * Account name read from shared preferences in initView and sent with every list request.
     */
    String AltUsername;
    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses an inflated root when one exists; the base-class flags are set on every call.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_messaget"), container, false);
        }
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    public void initView() {
        AltUsername=SPUtils.getSharedStringData(mContext, "sp_key_string_altusername");
        rlv_messagr = rootView.findViewById(ResourceUtil.getId(mContext, "rlv_messagr"));
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        tv_title = rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"));
        tv_clean = rootView.findViewById(ResourceUtil.getId(mContext, "tv_clean"));
        ll_noData = rootView.findViewById(ResourceUtil.getId(mContext, "ll_noData"));
        srl = rootView.findViewById(ResourceUtil.getId(mContext, "srl"));
        // Starts at page 1, so the first success clears the adapter and decides whether the empty
        // view shows.
        page=new Pagination(1,20);
        img_back.setOnClickListener(this);
        rlv_messagr.setOnClickListener(this);
        tv_clean.setOnClickListener(this);
        // Title colour follows the agent flag: 0 gives orange, 1 gives blue, and any other value
        // gives red.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
        } else if (1 == DataUtil.getAgentFlag(mContext)) {
            tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
        } else {
            tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_red")));
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rlv_messagr.setLayoutManager(linearLayoutManager);
        // 设置Adapter
        mlMessageAdapter = new MLMessageAdapter(mContext);
        rlv_messagr.setAdapter(mlMessageAdapter);
        mlMessageAdapter.setOnItemClickListener(new MLMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MLMessageInfo.ListBean listBean) {
                // An unread message (read tag "0") is first marked through a server call, and when
                // that call reports back the list is reloaded from page 1. The navigation below
                // runs at once, without waiting for that call.
                if("0".equals(listBean.getReadTag())){
                    DataRequestUtil.getInstance(mContext).messageOperate(listBean.getMessageMixid(), new OnCallBackListener() {
                        @Override
                        public void callBack(Object object) {
                            page.page = 1;
                            load(false);
                        }
                    });
                }
                // "msg" events open a text page in the drawer, "box" events are routed by message
                // type, and any other event type does nothing.
                switch (listBean.getEventType()){
                    case "msg":
                        //消息
                        MaiySDKManager.getInstance(getActivity()).drawerPopupView
                                .addFragment(new MLMessageTextFragment(listBean.getTitle(), listBean.getContent()));
                        break;
                    case "box":
                        // Types "5" and "3" start activities by class name through FileUtil, "0"
                        // picks a page by link route, and "1" opens the text page; other types are
                        // ignored.
                        switch (listBean.getMessageType()){
                            case "5"://vip界面
                                FileUtil.intentAppWithBundleValueInt(mContext, "com.gznb.game.ui.manager.activity.NewFuliWebViewActivity", "type", 4, "", 0, "", 0, "vip");
                                break;
                            case "3"://礼包领取页
                                FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.main.activity.FlsqAlreadyActivity", "", "", "", "", "", "", "");
                                break;
                            case "0": 
                                // A link route of "news_info" opens an in-drawer detail page for
                                // the link value; any other route passes the link value as tradeId
                                // to an external activity.
                                if(listBean.getLinkRoute().equals("news_info")){
                                    //资讯详情页
                                    MaiySDKManager.getInstance(getActivity()).drawerPopupView
                                            .addFragment(new MLActivityDetailsFragment(0, "5",listBean.getLinkValue()));

                                }else{
                                    //交易详情页
                                    FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.main.activity.TradeDetailActivity",
                                            "tradeId", listBean.getLinkValue(), "gameName", "", "", "", "");
                                }
                                break;

                            case "1"://消息
                                MaiySDKManager.getInstance(getActivity()).drawerPopupView
                                        .addFragment(new MLMessageTextFragment(listBean.getTitle(), listBean.getContent()));
                                break;
                        }
                        break;
                }
            }
        });
         toRefresh();
         load(true);
    }
    /**
     * Requests whatever page.page currently holds; the answer arrives in getMessageListSuccess or
     * getMessageListFail.
     */
    private void load (boolean refresh){
        mPresenter.getMessageList(AltUsername,page,refresh);
    }
    @Override
    public void getMessageListSuccess(MLMessageInfo mlMessageInfo) {
        // Stored even when null, so after a null result the next load-more throws inside its try
        // and ends as failed.
        mlMessageInfos = mlMessageInfo;
        // Only a page-1 result replaces the list. After a load-more to page 2, this block is
        // skipped and the new rows follow the rows already shown.
        if (page.page == 1) {
            mlMessageAdapter.clearData();
            if (mlMessageInfo == null || mlMessageInfo.getList().size() == 0) {
                ll_noData.setVisibility(View.VISIBLE);
            }else{
                ll_noData.setVisibility(View.GONE);
            }
        }
        if (mlMessageInfo != null) {
            mlMessageAdapter.addData(mlMessageInfo.getList());
        }
    }

    @Override
    public void getMessageListFail() {
        // Shows the empty view on any page without clearing rows already loaded. A later page that
        // failed is asked for again by the next load-more.
        if (page.page > 1) {
            page.page--;
        }
        ll_noData.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The click is handled only when ClickUtils.isFastClick() returns true; otherwise it is
        // dropped.
        if (!ClickUtils.isFastClick()) {return;}
        if (v.getId() == img_back.getId()) {
            //返回
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        }else if (v.getId() == tv_clean.getId()) {
            //清空消息
            DataRequestUtil.getInstance(mContext).messageOperateAll(new OnCallBackListener() {
                @Override
                public void callBack(Object object) {
                    page.page = 1;
                    load(false);
                }
            });
        }

    }

    /**
     * 刷新加载
     */
    private void toRefresh() {
        //下拉刷新
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the response replace the list rather than extend it.
                // finishRefresh runs right after the request is sent, not when its answer arrives.
                page.page = 1;
                load(false);
                refreshlayout.finishRefresh();
            }
        });
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // There are no more pages once currentPage × perPage reaches totalCount. For
                    // example, page 2 at 20 per page with 35 in total gives 40 ≥ 35, so the footer
                    // shows no more data; with 45 in total, page 3 is requested.
                    if (mlMessageInfos.getPagination().getCurrentPage() * mlMessageInfos.getPagination().getPerPage() >= mlMessageInfos.getPagination().getTotalCount()) {
                        srl.finishLoadMoreWithNoMoreData();
                    } else {
                        page.page++;
                        load(false);
                        refreshlayout.finishLoadMore(true);
                    }
                } catch (Exception e) {
                    // Reached when no response is stored yet or its pagination is null, since
                    // either throws a NullPointerException; load-more is then ended as failed.
                    srl.finishLoadMore(false);
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view references, then posts the "refreshMine" string event to EventBus
        // subscribers.
        mlMessageAdapter = null;
        img_back = null;
        tv_title = null;
        rlv_messagr = null;
        tv_clean = null;
        rootView = null;
        EventBus.getDefault().post("refreshMine");
    }
}

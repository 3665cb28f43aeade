/*
 * The fragment registers on the EventBus in onCreate, binds its views in initView and loads the
 * page through requestData. requestData posts the stored alt username and fills in the alias and
 * the unread badge. A "refreshMine" string event reloads the page. Taps that pass ClickUtils push
 * the message centre, the alt-account page or customer service onto the drawer. onDestroy clears
 * the subscriptions, nulls tv_alias and unregisters from the bus.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.MineInfo;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.RxManager;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import de.greenrobot.event.EventBus;

/**
 * 我的 tab: the current alt (tv_alias), the unread count (tv_unread) and entries to the message centre (ll_message), alt
 * accounts (ll_small_account) and customer service (ll_service), opened in the drawer.
 */
public class MLMainMineFragment extends BasesFragment implements View.OnClickListener {
    private final RxManager mRxManage = new RxManager();
    /**
     * tv_alias also serves as the flag that the views are bound: it is null before initView and
     * after onDestroy.
     */
    private TextView tv_alias, tv_unread;
    private View ll_message, ll_small_account, ll_service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the fragment for its
        // whole life, even while it has no view; the tv_alias guard in requestData covers that
        // gap.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_mine"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        tv_alias = rootView.findViewById(ResourceUtil.getId(mContext, "tv_alias"));
        tv_unread = rootView.findViewById(ResourceUtil.getId(mContext, "tv_unread"));
        ll_message = rootView.findViewById(ResourceUtil.getId(mContext, "ll_message"));
        ll_small_account = rootView.findViewById(ResourceUtil.getId(mContext, "ll_small_account"));
        ll_service = rootView.findViewById(ResourceUtil.getId(mContext, "ll_service"));
        ll_message.setOnClickListener(this);
        ll_small_account.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        requestData();
    }

    /** Reloads what the page shows from the platform server. */
    public void requestData() {
        // An event that comes before initView or after onDestroy finds tv_alias null, so no
        // request is sent.
        if (tv_alias == null) {
            return;
        }
        // The alt username saved under this preferences key becomes the only field of the request
        // body.
        String altUsername = SPUtils.getSharedStringData(mContext, "sp_key_string_altusername");
        mRxManage.addSubscription(Api.getDefault().getMineInfo(Api.jsonBody("altUsername", altUsername)),
                new RxSubscriber<BaseResponse<MineInfo>>(mContext) {
                    @Override
                    protected void _onNext(BaseResponse<MineInfo> response) {
                        // Checked again because the reply can land after onDestroy has nulled
                        // tv_alias.
                        if (tv_alias != null && response.data != null) {
                            tv_alias.setText("当前小号：" + response.data.getAlias());
                            tv_unread.setText(String.valueOf(response.data.getUnread()));
                            // Example: an unread count of 3 shows "3", while 0 hides the badge
                            // even though its text is set to "0".
                            tv_unread.setVisibility(response.data.getUnread() > 0 ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        Log.w("MLMainMineFragment", message);
                    }
                });
    }

    /** The message centre posts "refreshMine" when it closes. */
    public void onEventMainThread(String event) {
        // EventBus calls methods named onEventMainThread on the main thread, so the views can be
        // touched here; any other string is ignored.
        if ("refreshMine".equals(event)) {
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap is handled only when ClickUtils.isFastClick() returns true.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (v == ll_message) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLMessageFragment());
        } else if (v == ll_small_account) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLSmallAccountControlFragment());
        } else if (v == ll_service) {
            // The argument 1 makes the service centre open its pages in the drawer and go back
            // through it.
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLCustomerServiceCenterFagment(1));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRxManage.clear();
        tv_alias = null;
        EventBus.getDefault().unregister(this);
    }
}

/*
 * initView restores type from the arguments, colours the title by the agent flag and requests the
 * service list. Each entry becomes an inflated row, and clicking it builds a detail page that
 * open() hands to the drawer or to the hosting activity. Rows pass the same type on to the pages
 * they open, so those pages use the same host. Back picks its host from type as well, and
 * onDestroy clears the subscription and drops ll_list so that late replies are ignored.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.CustomerServiceInfo;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.RxManager;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.ui.activity.MLFragmentHostActivity;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * Customer service centre: the entries from the platform (ll_list); one opens its FAQ page or its
 * quick-service questions. type picks the host: 0 MLLoginActivity, 1 the drawer, other
 * MLServiceActivity; pages open in and back goes through that host.
 */
public class MLCustomerServiceCenterFagment extends BasesFragment implements View.OnClickListener {
    private final RxManager mRxManage = new RxManager();
    /**
     * Read by open() and onClick, and passed to every detail page a row opens.
     */
    int type = 0;
    private ImageView img_back;
    private LinearLayout ll_list;

    public MLCustomerServiceCenterFagment() {
    }

    /**
     * The field is set at once for any code that runs before initView, and the bundle copy is what
     * initView reads back.
     */
    public MLCustomerServiceCenterFagment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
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
        // A page the system recreates (with the no-arg constructor) gets its type back here.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        img_back.setOnClickListener(this);
        ll_list = rootView.findViewById(ResourceUtil.getId(mContext, "ll_list"));
        // The agent flag picks the title colour: 0 gives yellow, 1 gives blue, and any other value
        // gives red.
        int flag = DataUtil.getAgentFlag(mContext);
        final int colour = mContext.getColor(ResourceUtil.getColorId(mContext, flag == 0 ? "ml_mine_yellow" : flag == 1 ? "ml_mine_blue" : "ml_mine_red"));
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"))).setTextColor(colour);
        mRxManage.addSubscription(Api.getDefault().getServiceList(Api.jsonBody()), new RxSubscriber<BaseResponse<CustomerServiceInfo>>(mContext) {
            @Override
            protected void _onNext(BaseResponse<CustomerServiceInfo> response) {
                // ll_list is nulled in onDestroy, so a reply that lands after that adds nothing;
                // missing data or a missing list also ends here with no rows.
                if (ll_list == null || response.data == null || response.data.getList() == null) {
                    return;
                }
                for (final CustomerServiceInfo.ListBean bean : response.data.getList()) {
                    // Inflated against ll_list with attachToRoot false, so the row gets the
                    // parent's layout params but is added explicitly below.
                    TextView row = (TextView) LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_service_entry"), ll_list, false);
                    row.setText(bean.getTitle());
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: an entry of type 1 opens
                            // MLServiceQuickServiceDetailsFagment with its id and title, and type
                            // 2 or any other value opens MLServiceQuestieDetailsFagment.
                            open(bean.getType() == 1 ? new MLServiceQuickServiceDetailsFagment(type, bean.getId(), bean.getTitle())
                                    : new MLServiceQuestieDetailsFagment(type, bean.getId(), bean.getTitle()));
                        }
                    });
                    ll_list.addView(row);
                }
            }

            @Override
            protected void _onError(String message) {
                Log.w("MLCustomerService", message);
            }
        });
    }

    /**
     * For any type other than 1, the hosting activity must be an MLFragmentHostActivity, or the
     * cast below throws ClassCastException.
     */
    private void open(Fragment page) {
        if (type == 1) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(page);
        } else {
            ((MLFragmentHostActivity) getActivity()).addFragment(page);
        }
    }

    @Override
    public void onClick(View v) {
        // Back needs a matching host for each type: type 0 needs an MLLoginActivity, type 1 the
        // drawer, and any other value an MLServiceActivity.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRxManage.clear();
        ll_list = null;
    }
}

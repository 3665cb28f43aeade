/*
 * Shows the account's sub-accounts in a list and lets the user set a default, rename an entry,
 * switch login to one, or add a new one. Every change that the server confirms ends in load(),
 * which asks the presenter for the list again. The answer comes back through TABListSuccess, which
 * fills the adapter and saves the default entry's username and alias to shared preferences. Header
 * text colours depend on the agent flag, and the back button pops this fragment from the SDK's
 * drawer popup.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.SmallAccountInfo;
import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.adapter.MLSmallAccountAdapter;
import com.raldeto.maiysdk.ui.contract.SmallAccountContract;
import com.raldeto.maiysdk.ui.presenter.SmallAccountPresenter;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.FileUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.widget.ExpandListView;

public class MLSmallAccountControlFragment extends BasesFragment<SmallAccountPresenter> implements SmallAccountContract.View, View.OnClickListener {
    private MLSmallAccountAdapter altListAdapter;
    /**
     * Static, so one value is shared by every instance. The switch action does nothing at all
     * while this is null.
     */
    public static PersonalCenterCallBack personalCenterCallBack_logoff;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept and reused if the view is created again, while the flags
        // below are reset on every call.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_control_small_account"), container, false);
        }
        // 界面是否已经加载完
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    private ExpandListView newListView;
    private ImageView img_back;
    private TextView tv_title, tv_cs, tv_bj, tv_zjxh;
    private LinearLayout ll_cs, ll_hs, ll_zjxh;

    @Override
    public void initView() {
        // The page-appear event is sent each time initView runs, before any views are looked up.
        DataRequestUtil.getInstance(mContext).getEvent("SmallAccountLoginPageAppear");
        // View ids are looked up by name at runtime through ResourceUtil, so the layout must
        // declare every one of these names.
        newListView = rootView.findViewById(ResourceUtil.getId(mContext, "newListView"));
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        tv_title = rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"));
        tv_cs = rootView.findViewById(ResourceUtil.getId(mContext, "tv_cs"));
        tv_bj = rootView.findViewById(ResourceUtil.getId(mContext, "tv_bj"));
        tv_zjxh = rootView.findViewById(ResourceUtil.getId(mContext, "tv_zjxh"));
        ll_cs = rootView.findViewById(ResourceUtil.getId(mContext, "ll_cs"));
        ll_hs = rootView.findViewById(ResourceUtil.getId(mContext, "ll_hs"));
        ll_zjxh = rootView.findViewById(ResourceUtil.getId(mContext, "ll_zjxh"));
        img_back.setOnClickListener(this);
        ll_cs.setOnClickListener(this);
        ll_hs.setOnClickListener(this);
        ll_zjxh.setOnClickListener(this);
        // The agent flag picks one colour for all four text views: 0 gives orange, 1 gives blue,
        // and any other value gives red.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            tv_cs.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            tv_bj.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            tv_zjxh.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
        } else if (1 == DataUtil.getAgentFlag(mContext)) {
            tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tv_cs.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tv_bj.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tv_zjxh.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
        } else {
            tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_red")));
            tv_cs.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_red")));
            tv_bj.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_red")));
            tv_zjxh.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_red")));
        }
        // The adapter is created and attached before the load() call at the end of initView, so
        // TABListSuccess always has an adapter to fill.
        altListAdapter = new MLSmallAccountAdapter(mContext);
        newListView.setAdapter(altListAdapter);
        altListAdapter.setOnDefaultClickListener(new MLSmallAccountAdapter.OnDefaultClickListener() {
            @Override
            public void onItemClick(String AltUsername, boolean isDefault) {

                DialogUtil.AccountDefault(getActivity(), new CeateAltCallBack() {
                    @Override
                    public void getCallBack() {
                        // The value sent is the opposite of the item's current state: a default
                        // item sends 0 and a non-default item sends 1. The list is reloaded and
                        // the preference flag is set only when the result string is exactly "1".
                        // Any other result leaves the screen as it is.
                        DataRequestUtil.getInstance(getActivity()).saveDefaultLoginAlt(AltUsername, isDefault ? 0 : 1, new OnCallBackListener() {
                            @Override
                            public void callBack(Object object) {
                                String result = (String) object;
                                if ("1".equals(result)) {
                                    load();
                                    SPUtils.setSharedBooleanData(mContext, "sp_key_default_account", true);
                                }

                            }
                        });

                    }
                });
            }
        });
        altListAdapter.setOnEditClickListener(new MLSmallAccountAdapter.OnEditClickListener() {
            @Override
            public void onItemClick(String AltUsername, String Alias) {
                // After the rename dialog reports back, the list is reloaded whatever object the
                // callback passes.
                DialogUtil.xgXh(mContext, AltUsername, Alias, new OnCallBackListener() {
                    @Override
                    public void callBack(Object object) {
                        load();
                    }
                });

            }
        });
        altListAdapter.setOnSwitchClickListener(new MLSmallAccountAdapter.OnSwitchClickListener() {
            @Override
            public void onItemClick(String AltUsername, String Alias) {
                DialogUtil.SwitchAccountsDialog(getActivity(), "切换小号", "确定切换到" + Alias + "登录吗？", true, new CeateAltCallBack() {
                    @Override
                    public void getCallBack() {
                        // When no logoff callback is registered, confirming has no effect: the
                        // static fields keep their old values and no switch happens.
                        if (personalCenterCallBack_logoff != null) {
                            // The chosen username and alias are written to the static Constants
                            // fields before SwitchAccounts and the logoff callback run. Code
                            // triggered by those calls therefore reads the new account.
                            Constants.altUsername = AltUsername;
                            Constants.alias = Alias;
                            MaiySDKManager.getInstance(getActivity()).SwitchAccounts();
                            personalCenterCallBack_logoff.getCallBack();
                        }
                    }
                });


            }
        });
        load();
    }


    private void olickXhList(String AltUsername, String Alias) {
        DataRequestUtil.getInstance(mContext).getEnter(AltUsername, new MemberInfoCallBack() {
            @Override
            public void getCallBack(MemberInfo memberInfo) {
                //记录上次登录的记录
                SPUtils.setSharedStringData(mContext, "sp_key_string_alias", Alias);
                SPUtils.setSharedStringData(mContext, "sp_key_string_altusername", AltUsername);
                LogincallBack loginCallback = new LogincallBack(AltUsername, memberInfo.getLoginTime() == null ? 0 : memberInfo.getLoginTime(), memberInfo.getSign());
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.dismiss();
                MaiySDKManager.getInstance(getActivity()).getNotice();
                MaiySDKManager.getInstance(getActivity()).SwitchSmallSize();
            }
        });
    }

    /**
     * Only starts the request. The list arrives later through TABListSuccess or TABListFail.
     */
    private void load() {
        Log.e("aaaaaaaaaa", "load: ");
        mPresenter.TABList();
    }

    @Override
    public void TABListSuccess(SmallAccountInfo altList) {
        // The adapter gets the full list that was returned on each load.
        altListAdapter.addData(altList.getList());
        // When DataUtil.getDefault finds no default entry, both preferences below are overwritten
        // with empty strings. For example, a list with no default clears any quick-login username
        // and alias saved earlier.
        SmallAccountInfo.ListBean listBean = DataUtil.getDefault(altList);
        String altUsername = "";
        String alias = "";
        if (listBean != null) {
            altUsername = listBean.getAltUsername();
            alias = listBean.getAlias();
        }
        SPUtils.setSharedStringData(mContext, "sp_key_quick_trumpet", altUsername);
        SPUtils.setSharedStringData(mContext, "sp_key_quick_alias", alias);
    }

    @Override
    public void TABListFail() {

    }


    @Override
    public void onClick(View v) {
        // A click goes on only when ClickUtils.isFastClick() returns true. Any other click is
        // dropped before the view is checked.
        if (!ClickUtils.isFastClick()) {
            return;
        }

        // The clicked view is matched by comparing its id with the id of each stored view.
        if (v.getId() == img_back.getId()) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        } else if (v.getId() == ll_cs.getId()) {
            getDialog();
        } else if (v.getId() == ll_hs.getId()) {
            getDialog();
        } else if (v.getId() == ll_zjxh.getId()) {


            // Once the add dialog's callback fires, the list is reloaded so any new entry shows
            // up.
            DialogUtil.tologin(mContext, new OnCallBackListener() {
                @Override
                public void callBack(Object object) {
                    load();

                }
            });


        }
    }

    /**
     * Confirming the dialog starts an activity named by its class-name string, through FileUtil,
     * with the "haveBackImg" extra set to true.
     */
    private void getDialog() {
        DialogUtil.HsAndCsDialog(getActivity(), new CeateAltCallBack() {
            @Override
            public void getCallBack() {
                FileUtil.SubmitWithBundleValueIntS(mContext, "com.gznb.game.ui.main.activity.HomeTradeActivity", "", "", "", "", "haveBackImg", true, "");
            }
        });

    }

    @Override
    public void onDestroy() {
        // The view fields are cleared after the superclass has handled destruction, so the
        // fragment no longer holds its widgets. The adapter and the cached root view are not
        // cleared here.
        super.onDestroy();
        newListView = null;
        img_back = null;
        tv_title = null;
        tv_cs = null;
        tv_bj = null;
        tv_zjxh = null;
        ll_cs = null;
        ll_hs = null;
        ll_zjxh = null;
    }
}

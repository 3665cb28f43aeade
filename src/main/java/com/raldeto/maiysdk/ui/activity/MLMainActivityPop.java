/*
 * Shows the SDK's main page as a full-screen XPopup view. A nav bar picks which fragment fills the
 * content area: one grid row in portrait, or two vertical rails in landscape, only one of them
 * visible beside a panel that can slide to either side. onCreate builds the views for the current
 * orientation, wires listeners, opens tab 0 and shows the top fragment. mListFragment is shared by
 * all fragment methods, and its last entry is the page on screen. The side comes from
 * BaseConstants.getPosition: the switch button flips it, togglePosition animates the slide and
 * switchUI applies the layout.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.MainNavBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.adapter.MLMainNavAdapter;
import com.raldeto.maiysdk.ui.fragment.MLChatTeamFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityAndOpenServerFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.ui.fragment.MLWelfareFragment;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain：主页面
 */

public class MLMainActivityPop extends FullScreenPopupView implements View.OnClickListener {
    /**
     * img_switch and both nav rails are looked up only in landscape; in portrait they stay null,
     * which is why switchUI checks img_switch before using it.
     */
    ImageView img_switch, img_emptyGuide;
    RecyclerView rv_nav, rv_navLeft, rv_navRight;
    MLMainNavAdapter navAdapter, navAdapterLeft, navAdapterRight;
    /**
     * Stack of added fragments whose last entry is the one on screen. Tab fragments appear once
     * each and move to the end when reselected; pages from addFragment are pushed on top.
     */
    List<Fragment> mListFragment = new ArrayList<>();
    /**
     * Reused for each transaction. hideFragments overwrites it, so every caller begins a new
     * transaction after calling hideFragments.
     */
    FragmentTransaction transaction;
    /**
     * Each tab fragment is created on its first selection and kept, so later selections only show
     * it again.
     */
    MLMainActivityAndOpenServerFragment activityFragment;
    MLMainMineFragment mineFragment;
    MLWelfareFragment mlWelfareFragment;
    MLChatTeamFragment mlChatTeamFragment;
    /**
     * Last position picked in a nav adapter callback; -1 until the first pick.
     */
    int index = -1;
    RelativeLayout rl;
    LinearLayout ll;
    Activity activity;
    MaiySDKManager maiySDKManager;
    /**
     * Built in initEvent and registered only while the popup shows, from onShow to onDismiss.
     */
    DisplayManager.DisplayListener mDisplayListener;

    /**
     * The Activity supplies resources, system services and the fragment manager used throughout.
     */
    public MLMainActivityPop(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected int getImplLayoutId() {
        // The layout id is looked up by name at run time through ResourceUtil, as is every view
        // and container id here.
        return ResourceUtil.getLayoutId(activity, "ml_activity_main");
    }

    @Override
    protected void onCreate() {
        // Order matters: views and nav first, then listeners, then tab 0, so mListFragment holds
        // an entry before onResume reads its last one.
        super.onCreate();
        initView();
        initEvent();
        setTabSelection(0);
        onResume();
    }

    /**
     * Marks the SDK page open, applies the landscape side layout, then shows the top fragment. It
     * reads the last entry of mListFragment, so it needs at least one; onCreate ensures this by
     * calling setTabSelection(0) first.
     */
    protected void onResume() {
        maiySDKManager.isOpen = true;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            switchUI();
        }
        transaction = activity.getFragmentManager().beginTransaction();
        transaction.show(mListFragment.get(mListFragment.size() - 1));
        transaction.commit();
        Log.i("---mfp---" , "主界面 onResume");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation; the views built in initView for the starting orientation
        // are kept as they are.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            Log.i("mfp - MLMainActivity", String.valueOf(Configuration.ORIENTATION_LANDSCAPE));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            Log.i("mfp  -MLMainActivity", String.valueOf(Configuration.ORIENTATION_PORTRAIT));
        }
        super.onConfigurationChanged(newConfig);
    }

    public void initView() {
        // Set here so that onResume can write isOpen on it.
        maiySDKManager = MaiySDKManager.getInstance(activity);
        img_emptyGuide = (ImageView) findViewById(ResourceUtil.getId(activity, "img_emptyGuide"));
        rl = (RelativeLayout) findViewById(ResourceUtil.getId(activity, "rl"));
        ll = (LinearLayout) findViewById(ResourceUtil.getId(activity, "ll"));
        // The orientation at creation decides which nav is built; the layout resource supplies
        // matching view ids for each orientation.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            img_switch = (ImageView) findViewById(ResourceUtil.getId(activity, "img_switch"));
            rv_navLeft = (RecyclerView) findViewById(ResourceUtil.getId(activity, "rv_navLeft"));
            rv_navRight = (RecyclerView) findViewById(ResourceUtil.getId(activity, "rv_navRight"));
            initNavLand();
        } else {
            //竖屏
            rv_nav = (RecyclerView) findViewById(ResourceUtil.getId(activity, "rv_nav"));
            initNav();
        }
    }

    private void initEvent() {
        // ll has no branch in onClick, but setting a listener makes it clickable, so taps on it
        // are handled by ll itself.
        rl.setOnClickListener(this);
        ll.setOnClickListener(this);
        // img_switch is looked up only in landscape, so its listener is set only there.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            img_switch.setOnClickListener(this);
        }
        mDisplayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            // Only rotations of 90 and 270 degrees re-apply the side layout; 0 and 180 leave it as
            // is. The listener runs on the Handler of the thread that shows the popup, while it
            // shows: onShow registers it and onDismiss unregisters it.
            @Override
            public void onDisplayChanged(int displayId) {
                // The rotation is read from the default display each time, whatever displayId the
                // callback passes.
                int angle = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).
                        getDefaultDisplay().getRotation();
                //监听屏幕旋转角度为横屏
                switch (angle) {
                    case Surface.ROTATION_0:
                        break;
                    case Surface.ROTATION_180:
                        break;
                    case Surface.ROTATION_90:
                        switchUI();
                        break;
                    case Surface.ROTATION_270:
                        switchUI();
                        break;
                }
            }
        };
    }

    @Override
    protected void onShow() {
        super.onShow();
        ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).registerDisplayListener(mDisplayListener, new Handler());
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).unregisterDisplayListener(mDisplayListener);
    }

    /**
     * Time of the last accepted switch-button click, compared against animDuration in onClick.
     */
    long clickTime = 0;

    //初始化导航栏-横屏
    private void initNavLand() {
        // num is the item count, 3, or 4 with the chat tab, and is passed to both adapters.
        int num = 3;
        List<MainNavBean> mListNav = new ArrayList<>();
        // The chat tab goes first when shown, which moves activity, welfare and mine to positions
        // 1 to 3. setTabSelection maps positions with the same ischat test, so both must agree.
        if (DataUtil.ischat(getActivity())) {
            //需要显示群聊
            mListNav.add(new MainNavBean("群聊", ResourceUtil.getMipapId(activity,"ml_ic_chat_gray"),
                    ResourceUtil.getMipapId(activity,"ml_ic_chat_yellow"), ResourceUtil.getMipapId(activity,"ml_ic_chat_blue"),
                    ResourceUtil.getMipapId(activity,"ml_ic_chat_red")));
            num = 4;
        }
        mListNav.add(new MainNavBean("活动", ResourceUtil.getMipapId(activity,"ml_ic_activity_gray"),
                ResourceUtil.getMipapId(activity,"ml_ic_activity_yellow"), ResourceUtil.getMipapId(activity,"ml_ic_activity_blue"),
                ResourceUtil.getMipapId(activity,"ml_ic_activity_red")));
        mListNav.add(new MainNavBean("福利", ResourceUtil.getMipapId(activity,"ml_ic_gift_gray"),
                ResourceUtil.getMipapId(activity,"ml_ic_gift_yellow"),
                ResourceUtil.getMipapId(activity,"ml_ic_gift_blue"),
                ResourceUtil.getMipapId(activity,"ml_ic_gift_red")));
        mListNav.add(new MainNavBean("我的", ResourceUtil.getMipapId(activity,"ml_ic_mine_gray"),
                ResourceUtil.getMipapId(activity,"ml_ic_mine_yellow"),
                ResourceUtil.getMipapId(activity,"ml_ic_mine_blue"),
                ResourceUtil.getMipapId(activity,"ml_ic_mine_red")));
        // Both rails share one list and show the same items; switchNavUI decides which rail is
        // visible.
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(activity);
        leftLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_navLeft.setLayoutManager(leftLayoutManager); //创建布局管理
        navAdapterLeft = new MLMainNavAdapter(activity, mListNav, true, num,
                new OnCallBackListener() {
                    @Override
                    public void callBack(Object object) {
                        // A pick on either rail marks the same position in both adapters, so they
                        // stay in step when the panel changes side, then opens that tab.
                        index = (int) object;
                        navAdapterRight.updata(index);
                        navAdapterLeft.updata(index);
                        setTabSelection(index);
                    }
                });
        rv_navLeft.setAdapter(navAdapterLeft);

        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(activity);
        rightLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_navRight.setLayoutManager(rightLayoutManager); //创建布局管理
        navAdapterRight = new MLMainNavAdapter(activity, mListNav, true, num,
                new OnCallBackListener() {
                    @Override
                    public void callBack(Object object) {
                        index = (int) object;
                        navAdapterRight.updata(index);
                        navAdapterLeft.updata(index);
                        setTabSelection(index);
                    }
                });
        rv_navRight.setAdapter(navAdapterRight);
    }

    //初始化导航栏
    private void initNav() {
        // As in initNavLand, num equals the item count and the chat tab, when present, takes
        // position 0.
        int num = 3;
        List<MainNavBean> mListNav = new ArrayList<>();
        if (DataUtil.ischat(getActivity())) {
            //需要显示群聊
            mListNav.add(new MainNavBean("群聊",
                    ResourceUtil.getMipapId(activity,"ml_ic_chat_gray"),
                    ResourceUtil.getMipapId(activity,"ml_ic_chat_yellow"),
                    ResourceUtil.getMipapId(activity,"ml_ic_chat_blue"),
                    ResourceUtil.getMipapId(activity,"ml_ic_chat_red")));
            num = 4;
        }
        mListNav.add(new MainNavBean("活动", ResourceUtil.getMipapId(activity,"ml_ic_activity_gray"),
                ResourceUtil.getMipapId(activity,"ml_ic_activity_yellow"),
                ResourceUtil.getMipapId(activity,"ml_ic_activity_blue"),
                ResourceUtil.getMipapId(activity,"ml_ic_activity_red")));
        mListNav.add(new MainNavBean("福利", ResourceUtil.getMipapId(activity,"ml_ic_gift_gray"),
                ResourceUtil.getMipapId(activity,"ml_ic_gift_yellow"),
                ResourceUtil.getMipapId(activity,"ml_ic_gift_blue"),
                ResourceUtil.getMipapId(activity,"ml_ic_gift_red")));
        mListNav.add(new MainNavBean("我的", ResourceUtil.getMipapId(activity,"ml_ic_mine_gray"),
                ResourceUtil.getMipapId(activity,"ml_ic_mine_yellow"),
                ResourceUtil.getMipapId(activity,"ml_ic_mine_blue"),
                ResourceUtil.getMipapId(activity,"ml_ic_mine_red")));
        // The span count equals the item count, so all tabs sit in one row: 4 columns with chat, 3
        // without.
        GridLayoutManager glm = new GridLayoutManager(activity, num);
        glm.setOrientation(RecyclerView.VERTICAL);
        rv_nav.setLayoutManager(glm); //创建布局管理
        navAdapter = new MLMainNavAdapter(activity, mListNav, false, num,
                new OnCallBackListener() {
                    @Override
                    public void callBack(Object object) {
                        // Only one adapter exists in portrait, so only it is updated before the
                        // tab opens.
                        index = (int) object;
                        navAdapter.updata(index);
                        setTabSelection(index);
                    }
                });
        rv_nav.setAdapter(navAdapter);
    }

    public void setTabSelection(int index) {
        // Hides every added fragment first, so after the commit only the chosen one shows.
        hideFragments();
        transaction = activity.getFragmentManager().beginTransaction();
        // Positions map by ischat: with chat, 0 is chat, 1 activity, 2 welfare, 3 mine; without
        // chat, 0 is activity, 1 welfare, 2 mine. An index outside these leaves every fragment
        // hidden.
        if (DataUtil.ischat(getActivity())) {
            switch (index) {
                case 0:
                    // The first pick creates the fragment in container fl and appends it. Later
                    // picks show it and move it to the end so it counts as the top page.
                    if (mlChatTeamFragment == null) {
                        mlChatTeamFragment = new MLChatTeamFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), mlChatTeamFragment);
                        mListFragment.add(mlChatTeamFragment);
                    } else {
                        transaction.show(mlChatTeamFragment);
                        // Removing before re-adding keeps a single entry per fragment in the
                        // stack.
                        mListFragment.remove(mlChatTeamFragment);
                        mListFragment.add(mlChatTeamFragment);
                    }
                    break;
                case 1:
                    if (activityFragment == null) {
                        activityFragment = new MLMainActivityAndOpenServerFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), activityFragment);
                        mListFragment.add(activityFragment);
                    } else {
                        transaction.show(activityFragment);
                        mListFragment.remove(activityFragment);
                        mListFragment.add(activityFragment);
                    }
                    break;
                case 2:
                    if (mlWelfareFragment == null) {
                        mlWelfareFragment = new MLWelfareFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), mlWelfareFragment);
                        mListFragment.add(mlWelfareFragment);
                    } else {
                        transaction.show(mlWelfareFragment);
                        mListFragment.remove(mlWelfareFragment);
                        mListFragment.add(mlWelfareFragment);
                    }
                    break;
                case 3:
                    if (mineFragment == null) {
                        mineFragment = new MLMainMineFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), mineFragment);
                        mListFragment.add(mineFragment);
                    } else {
                        transaction.show(mineFragment);
                        // Reselecting mine also calls requestData on it; a newly created one does
                        // not get this call here.
                        mineFragment.requestData();
                        mListFragment.remove(mineFragment);
                        mListFragment.add(mineFragment);
                    }
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    if (activityFragment == null) {
                        activityFragment = new MLMainActivityAndOpenServerFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), activityFragment);
                        mListFragment.add(activityFragment);
                    } else {
                        transaction.show(activityFragment);
                        mListFragment.remove(activityFragment);
                        mListFragment.add(activityFragment);
                    }
                    break;
                case 1:
                    if (mlWelfareFragment == null) {
                        mlWelfareFragment = new MLWelfareFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), mlWelfareFragment);
                        mListFragment.add(mlWelfareFragment);
                    } else {
                        transaction.show(mlWelfareFragment);
                        mListFragment.remove(mlWelfareFragment);
                        mListFragment.add(mlWelfareFragment);
                    }
                    break;
                case 2:
                    if (mineFragment == null) {
                        mineFragment = new MLMainMineFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), mineFragment);
                        mListFragment.add(mineFragment);
                    } else {
                        transaction.show(mineFragment);
                        mineFragment.requestData();
                        mListFragment.remove(mineFragment);
                        mListFragment.add(mineFragment);
                    }
                    break;
            }
        }
        transaction.commit();
        // After the commit, rl takes focus and is raised above its siblings.
        rl.requestFocus();
        rl.bringToFront();
    }

    private void hideFragments() {
        // Each fragment is hidden in its own committed transaction, and the shared transaction
        // field is overwritten on each pass.
        for (Fragment f : mListFragment) {
            transaction = activity.getFragmentManager().beginTransaction();
            transaction.hide(f).commit();
        }
    }

    /**
     * Called after onClick has flipped the position, so getPosition holds the target side: true
     * slides ll right and false slides it left, by the screen width minus 360dp. Example: 2400 px
     * wide at density 3 gives 2400 - 1080 = 1320 px to the right.
     */
    private void togglePosition() {
        int fromX = 0;
        int toX = 0;
        if (BaseConstants.getPosition()) {
            //当前左边，需要切换右边
            fromX = 0;
            toX = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(360, activity);
        } else {
            //当前右边，需要切换左边
            fromX = 0;
            toX = -(DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(360, activity));
        }
        // The rails swap before the slide starts; the real layout is applied only when the
        // animation ends.
        switchNavUI();
        TranslateAnimation translationAnimation = new TranslateAnimation(fromX, toX, 0, 0);//左右移动
        translationAnimation.setDuration(BaseConstants.animDuration);
        translationAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ll.startAnimation(translationAnimation);
        translationAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation moves only what is drawn, so the animation is cleared and
                // switchUI lays ll out on the target side.
                ll.clearAnimation();
                switchUI();
            }
        });
    }

    private void switchUI() {
        // true applies the right-side layout to ll, the arrow and the guide image; false applies
        // the left-side one. Each branch ends in switchNavUI, so the visible rail follows.
        if (BaseConstants.getPosition()) {
            //当前左边，需要切换右边
            if (ll != null) {
                DealViewUtil.setView(activity, ll, true);
                // img_switch is null in portrait, so there only ll and the guide image are
                // updated.
                if (img_switch != null) {
                    DealViewUtil.setViewArrow(activity, ll, img_switch, true);
                    // Switch icon by agent flag: 0 picks the plain icon, 1 the blue one, any other
                    // value the red one.
                    if (DataUtil.getAgentFlag(activity) == 0) {
                        img_switch.setImageResource(ResourceUtil.getMipapId(activity,"ml_ic_switch_left"));
                    } else {
                        if (1 == DataUtil.getAgentFlag(activity)) {
                            img_switch.setImageResource(ResourceUtil.getMipapId(activity,"ml_ic_switch_left_blue"));
                        } else {
                            img_switch.setImageResource(ResourceUtil.getMipapId(activity,"ml_ic_switch_left_red"));
                        }
                    }
                }
                if (img_emptyGuide != null) {
                    DealViewUtil.setTipsView(activity, img_emptyGuide, true);
                }
                switchNavUI();
            }
        } else {
            //当前右边，需要切换左边
            if (ll != null) {
                DealViewUtil.setView(activity, ll, false);
                if (img_switch != null) {
                    DealViewUtil.setViewArrow(activity, ll, img_switch, false);
                    if (DataUtil.getAgentFlag(activity) == 0) {
                        img_switch.setImageResource(ResourceUtil.getMipapId(activity, "ml_ic_switch_right"));
                    } else {
                        if (1 == DataUtil.getAgentFlag(activity)) {
                            img_switch.setImageResource(ResourceUtil.getMipapId(activity, "ml_ic_switch_right_blue"));
                        } else {
                            img_switch.setImageResource(ResourceUtil.getMipapId(activity, "ml_ic_switch_right_red"));
                        }
                    }
                }
                if (img_emptyGuide != null) {
                    DealViewUtil.setTipsView(activity, img_emptyGuide, false);
                }
                switchNavUI();
            }
        }
    }

    private void switchNavUI() {
        // Any exception in here, such as from reading the last entry of an empty mListFragment, is
        // caught and printed, and rail visibility is left as it was.
        try {
            // Only landscape has rails; the portrait grid is left alone.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                if (DataUtil.ischat(getActivity())) {
                    //需要显示群聊
                    if (mListFragment.get(mListFragment.size() - 1) instanceof MLChatTeamFragment ||
                            mListFragment.get(mListFragment.size() - 1) instanceof MLMainActivityAndOpenServerFragment ||
                            mListFragment.get(mListFragment.size() - 1) instanceof MLWelfareFragment ||
                            mListFragment.get(mListFragment.size() - 1) instanceof MLMainMineFragment) {
                        if (BaseConstants.getPosition()) {
                            rv_navLeft.setVisibility(View.GONE);
                            rv_navRight.setVisibility(View.VISIBLE);
                        } else {
                            rv_navLeft.setVisibility(View.VISIBLE);
                            rv_navRight.setVisibility(View.GONE);
                        }
                    } else {
                        rv_navLeft.setVisibility(View.GONE);
                        rv_navRight.setVisibility(View.GONE);
                    }
                } else {
                    // Without chat, the chat fragment type is left out of the test.
                    if (mListFragment.get(mListFragment.size() - 1) instanceof MLMainActivityAndOpenServerFragment ||
                            mListFragment.get(mListFragment.size() - 1) instanceof MLWelfareFragment ||
                            mListFragment.get(mListFragment.size() - 1) instanceof MLMainMineFragment) {
                        if (BaseConstants.getPosition()) {
                            rv_navLeft.setVisibility(View.GONE);
                            rv_navRight.setVisibility(View.VISIBLE);
                        } else {
                            rv_navLeft.setVisibility(View.VISIBLE);
                            rv_navRight.setVisibility(View.GONE);
                        }
                    } else {
                        rv_navLeft.setVisibility(View.GONE);
                        rv_navRight.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putAway(int type, String content) {
        // Only type 0 acts, dismissing the popup; any other type does nothing.
        switch (type) {
            case 0:
                dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (img_switch != null && img_switch.getId() == v.getId()) {
                // A toggle is accepted only if more than animDuration ms have passed since the
                // last accepted one, so slides never overlap. Example: with 300, a click 200 ms
                // after the last accepted one is dropped.
                if (System.currentTimeMillis() - clickTime > BaseConstants.animDuration) {
                    clickTime = System.currentTimeMillis();
                    // The flip comes first so that togglePosition reads the new side.
                    BaseConstants.setPosition(!BaseConstants.getPosition());
                    togglePosition();
                }
            }
        }

        // A tap on rl dismisses the popup, but only when ClickUtils.isFastClick returns true.
        if (rl.getId() == v.getId()) {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            putAway(0, "");
        }
    }

    /**
     * Pushes a sub page over the current one in container fl. It needs a non-empty mListFragment,
     * since it reads the last entry. The new page becomes the top, so in landscape switchNavUI
     * hides both rails unless it is one of the tab types.
     */
    public void addFragment(Fragment fragment) {
        hideFragments();
        transaction = activity.getFragmentManager().beginTransaction();
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).add(ResourceUtil.getId(activity, "fl"), fragment).commit();
        mListFragment.add(fragment);
        switchNavUI();
    }

    /**
     * Pops the top page and shows the one below it. It needs at least two entries, since it reads
     * the entry at size - 2. The page is removed from the fragment manager and the list, then
     * switchNavUI shows a rail again if a tab fragment is back on top.
     */
    public void removeLastFragment() {
        hideFragments();
        transaction = activity.getFragmentManager().beginTransaction();
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).show(mListFragment.get(mListFragment.size() - 2));
        transaction.remove(mListFragment.get(mListFragment.size() - 1));
        transaction.commit();
        mListFragment.remove(mListFragment.size() - 1);
        switchNavUI();
    }
}

/*
 * Shows a team chat page in a WebView with a title bar, a pinned announcement banner and buttons
 * that open the bulletin, team settings and customer service screens in the SDK drawer. initView
 * finds the views, themes them by agent flag and wires the clicks. It then applies handleSetting
 * and initWebView, and loads the url given to the constructor. A decor-view layout listener sizes
 * the tv_jianpan spacer to the soft keyboard height so the content is pushed above it. Page file
 * inputs open the system image picker, and onActivityResult hands the chosen Uri back to the
 * stored WebView callback. onDestroy detaches the listener, destroys the WebView and drops the
 * view references.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.imui.TeamBulletinFragment;
import com.raldeto.maiysdk.ui.imui.TeamSettingFragment;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.OnNoDoubleClickListener;
import com.raldeto.maiysdk.util.ResourceUtil;

public class MLChatTeamWebViewFragment extends BasesFragment {


    TextView tv_bulletin;
    TextView tv_bottom;
    ImageView tv_setup;
    ImageView img_back;
    TextView title_text;
    /**
     * Set once the announcement banner is tapped; while it is true, finished page loads no longer
     * bring the banner back.
     */
    boolean istopview = false;
    TeamBulletinInfo teamBulletinInfo;
    TextView tv_top;
    /**
     * Kept so onDestroy can remove this same listener instance from the decor view.
     */
    ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids here are looked up by name through ResourceUtil rather than through
        // generated R constants.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_chat_team_webview"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    /**
     * Page address that is loaded at the end of initView.
     */
    String url;

    public MLChatTeamWebViewFragment() {

    }

    /**
     * Stores the page address and team info that initView reads; the no-argument constructor
     * leaves both null.
     */
    public MLChatTeamWebViewFragment(String url, TeamBulletinInfo teamBulletinInfos) {
        this.teamBulletinInfo = teamBulletinInfos;
        this.url = url;
    }

    @Override
    protected void initView() {
        tv_jianpan = rootView.findViewById(ResourceUtil.getId(mContext, "tv_jianpan"));

        // The listener goes on the activity's decor view because the keyboard shrinks the whole
        // window's visible frame, not just this fragment's view.
        View rootViews = getActivity().getWindow().getDecorView();
        rootViews.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout pass normally sets the spacer height; later passes
            // do nothing unless the computed height has changed.
            private int mPreviousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootViews.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootViews.getRootView().getHeight();
                // The keyboard height is the part of the root view below the visible frame, e.g. a
                // root height of 2000 px with a visible bottom of 1200 gives 800.
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight != mPreviousKeyboardHeight) {
                    ViewGroup.LayoutParams tvJianpanLayoutParams = tv_jianpan.getLayoutParams();
                    // Anything above 15% of the screen counts as an open keyboard so small gaps
                    // are not taken for one: with 2000 px the threshold is 300, so 800 counts as
                    // open and 100 does not.
                    if (keypadHeight > screenHeight * 0.15) {
                        Log.e("aaaaaa", "onGlobalLayout: 弹出");
                        int orientation = getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // In portrait the spacer is 50dp shorter than the keyboard, e.g. 800
                            // px minus dip2px(50); in landscape it matches the keyboard; any other
                            // orientation leaves the height as it was.
                            tvJianpanLayoutParams.height = keypadHeight - DisplayUtil.dip2px(getActivity(), 50);
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            tvJianpanLayoutParams.height = keypadHeight;
                        }

                    } else {
                        Log.e("aaaaaa", "onGlobalLayout: 隐藏");
                        // A closed keyboard collapses the spacer to zero height.
                        tvJianpanLayoutParams.height = 0;
                    }
                    tv_jianpan.setLayoutParams(tvJianpanLayoutParams);
                    // Remembered so repeated layout passes with the same height skip the layout
                    // update.
                    mPreviousKeyboardHeight = keypadHeight;
                }
            }
        });

        title_text = rootView.findViewById(ResourceUtil.getId(mContext, "title_text"));
        tv_bulletin = rootView.findViewById(ResourceUtil.getId(mContext, "tv_bulletin"));
        tv_bottom = rootView.findViewById(ResourceUtil.getId(mContext, "tv_bottom"));
        tv_setup = rootView.findViewById(ResourceUtil.getId(mContext, "tv_setup"));
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));

        tv_top = rootView.findViewById(ResourceUtil.getId(mContext, "tv_top"));
        tv_jianpan = rootView.findViewById(ResourceUtil.getId(mContext, "tv_jianpan"));
        wv_view = (WebView) rootView.findViewById(ResourceUtil.getId(mContext, "wv_view"));
        parentPanel = rootView.findViewById(ResourceUtil.getId(mContext, "parentPanel"));

        // The team name and first announcement title are shown only when team info was given and
        // its announcement list is not empty; otherwise the layout's own text stays.
        if (teamBulletinInfo != null) {
            title_text.setText(teamBulletinInfo.getTname());
            if (!teamBulletinInfo.getAnnouncement().getList().isEmpty()) {
                tv_top.setText(teamBulletinInfo.getAnnouncement().getList().get(0).getTitle());
            }
        }

        // Agent flag 0 selects the yellow theme, 1 the blue one and any other value red, covering
        // the title colour, the customer service button image and the loading spinner.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            title_text.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_yellow")));
            tv_bottom.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "imkefu")));
            parentPanel.setIndeterminateDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_loading_yellow")));
        } else if (1 == (DataUtil.getAgentFlag(mContext))) {
            title_text.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tv_bottom.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "imkefu_bule")));
            parentPanel.setIndeterminateDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_loading_blue")));
        } else {
            title_text.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_red")));
            tv_bottom.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "imkefu_red")));
            parentPanel.setIndeterminateDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_loading_red")));
        }

        img_back.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        tv_bulletin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the team bulletin with false as its second argument; the banner below
                // opens the same screen with true.
                TeamBulletinFragment teamBulletinFragment = new TeamBulletinFragment(teamBulletinInfo.getTid(), false);
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(teamBulletinFragment);
            }
        });

        tv_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLCustomerServiceCenterFagment(1));
            }
        });

        tv_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings screen receives the full team info rather than only its tid.
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new TeamSettingFragment(teamBulletinInfo));
            }
        });

        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the banner opens the bulletin, hides the banner and sets istopview so
                // later page loads leave it hidden.
                TeamBulletinFragment teamBulletinFragment = new TeamBulletinFragment(teamBulletinInfo.getTid(), true);
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(teamBulletinFragment);
                istopview = true;
                tv_top.setVisibility(View.GONE);
            }
        });


        // handleSetting runs before initWebView, so where both set the same option the later value
        // stands, e.g. the layout algorithm ends as SINGLE_COLUMN and the cache mode as
        // LOAD_DEFAULT.
        handleSetting();

        wv_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlConection) {

                Log.e("aaaaaaaaa", "shouldOverrideUrlLoading: " + urlConection);
                view.loadUrl(urlConection);
                return true;
            }
        });
        initWebView();
        // The page load starts only after all settings and clients are in place.
        wv_view.loadUrl(url);


    }

    /**
     * Base WebView settings: gesture zoom without on-screen buttons, a wide viewport fitted to the
     * screen, JavaScript and DOM storage on, and an application cache of 8,388,608 bytes in the
     * app's cache directory.
     */
    private void handleSetting() {
        WebSettings ws = wv_view.getSettings();
        ws.setSaveFormData(true);
        ws.setSupportZoom(true);// 支持缩放
        ws.setBuiltInZoomControls(true); // 显示放大缩小 controler
        ws.setDisplayZoomControls(false); // 隐藏原生的缩放按钮
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题
        ws.setUseWideViewPort(true); // 是否使用wideviewport标签方式(viewport,target-densitydpi)

        ws.setJavaScriptEnabled(true); // 是否支持JavaScript

        ws.setBlockNetworkImage(false); // 网络图片是否自动加载

        ws.setDomStorageEnabled(true);
        ws.setAppCachePath(mContext.getCacheDir().getAbsolutePath());
        ws.setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓冲大小为8M
        ws.setAppCacheEnabled(true);

        // Before KitKat the NORMAL layout is used instead of NARROW_COLUMNS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置webview自适应屏幕显示

        } else {
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // Mixed content mode exists only from Lollipop on; compatibility mode lets an https page
        // load some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private WebView wv_view;
    private ValueCallback<Uri> uploadFile;
    /**
     * Set by onShowFileChooser and answered at most once in onActivityResult, which then clears
     * it.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Request code that ties the picker launched in openFileChooseProcess to its result in
     * onActivityResult.
     */
    private static final int CHOOSE_REQUEST_CODE = 36865;


    /**
     * Loading spinner shown while a page is below 95% progress.
     */
    private ProgressBar parentPanel;

    /**
     * Second round of WebView settings plus the view's clients: remote debugging, a storage
     * permission request, media autoplay without a gesture, database storage, file access and
     * multiple windows, then the progress, file chooser and page-finished handlers.
     */
    public void initWebView() {
        // Remote contents debugging follows the app's debuggable flag, so it is off for builds
        // without that flag.
        WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        wv_view.setLayerType(
                View.LAYER_TYPE_HARDWARE, null); // 硬件加速优化

        // Asks for storage write permission with request code 1 when it is not granted yet; the
        // answer is not awaited, so setup continues either way.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        WebSettings settings = wv_view.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持js
        settings.setJavaScriptEnabled(true);

        settings.setMediaPlaybackRequiresUserGesture(false);

        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);//适应屏幕
        settings.setSaveFormData(true);//保存表单数据
        settings.setSavePassword(true);
        settings.setSupportZoom(true);//是否支持缩放
        settings.setSupportMultipleWindows(true);

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // The cache mode ends as LOAD_DEFAULT, overriding the LOAD_NO_CACHE set above.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");

        wv_view.setLongClickable(true);
        wv_view.setScrollbarFadingEnabled(true);
        wv_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv_view.setDrawingCacheEnabled(true);
        wv_view.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // 证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        wv_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    if (parentPanel != null) {
                        // The spinner hides at 95% rather than 100, e.g. progress 94 keeps it
                        // visible and 95 hides it.
                        if (newProgress >= 95) {
                            parentPanel.setVisibility(View.GONE);
                        } else {
                            parentPanel.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    Log.e("WebUtils-----------", "");
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult answers it; returning true tells the
                // WebView the chooser is being handled here.
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            private void openFileChooseProcess() {
                // Only gallery images are offered, whatever file types the page accepts.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, CHOOSE_REQUEST_CODE);
            }

        });

        wv_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // After each finished page the banner returns unless it has been tapped.
                if (!istopview) {
                    tv_top.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with CHOOSE_REQUEST_CODE delivers a picked image; other request codes
        // leave the callbacks pending.
        if (resultCode == Activity.RESULT_OK) { // 回调成功
            switch (requestCode) {
                case CHOOSE_REQUEST_CODE:
                    if (uploadFile != null) {
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        // The picked Uri goes back as a one-element array; if the intent carries
                        // no data, the array holds null.
                        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) { // 回调失败
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed from the decor view because that view outlives the fragment, and
        // the listener reads tv_jianpan, which is nulled below.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        if (wv_view != null) {
            // destroy releases the WebView's resources before the reference is dropped.
            wv_view.destroy();
        }
        wv_view = null;
        teamBulletinInfo = null;
        tv_top = null;
        tv_jianpan = null;
        url = null;
        tv_setup = null;
        img_back = null;
        title_text = null;
        tv_bulletin = null;
        tv_bottom = null;
        uploadFile = null;
        uploadFiles = null;
        parentPanel = null;
    }

    /**
     * Spacer under the content whose height follows the soft keyboard.
     */
    TextView tv_jianpan;
}

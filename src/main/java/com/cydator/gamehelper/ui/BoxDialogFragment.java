/*
 * Builds a menu box showing up to four entries: accelerate, auto-click, PIP and screen-record. An
 * entry appears only when its feature is listed in the static features array and its matching
 * view-config flag is 1. setupViews counts the enabled entries, inflates one or two ViewStubs, and
 * switches a stub's layout where the count needs a different row type. It then fills each row from
 * a six-string descriptor through bindSingle or bindDouble. Each entry's handler dismisses this
 * dialog first and then opens another screen.
 */
package com.cydator.gamehelper.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydator.base.BaseDialogFragment;
import com.cydator.config.ViewConfig;
import com.cydator.log.Logger;
import com.cydator.permission.OverlayPermissionHelper;
import com.cydator.res.ResourceLoader;
import com.cydator.sdk.common.base.inerface.GmtFeature;
import com.cydator.sdk.gamehelper.widget.GmAcceleratorViewManager;
import com.cydator.state.GlobalState;

import java.io.File;

public class BoxDialogFragment extends BaseDialogFragment {
    /**
     * When this or GlobalState.viewConfig is null, or this is empty, no entry is enabled, no stub
     * is inflated and only the close button works.
     */
    public static GmtFeature[] features;

    @Override
    public void setupViews() {
        // The brand image is only replaced when the config names a file. decodeFile yields null
        // for an unreadable file, which clears the view.
        ImageView brandView = (ImageView) resourceFinder.findView(rootView, "gamehelper_box_brand");
        ViewConfig viewConfig = GlobalState.viewConfig;
        if (viewConfig != null) {
            File brandFile = viewConfig.boxBrandImage;
            if (brandFile != null) {
                brandView.setImageBitmap(BitmapFactory.decodeFile(brandFile.getPath()));
            }
        }
        // count is the number of enabled entries, 0..4 when each feature appears once. A feature
        // listed twice in features is counted twice. For example, SPEED listed twice on its own
        // gives count 2 and an inflated row that nothing binds, and a count above 4 inflates no
        // stub.
        int count = 0;
        ImageView closeView = (ImageView) resourceFinder.findView(rootView, "gamehelper_box_close");
        ViewStub firstStub = (ViewStub) resourceFinder.findView(rootView, "gamehelper_box_vs_1");
        ViewStub secondStub = (ViewStub) resourceFinder.findView(rootView, "gamehelper_box_vs_2");
        boolean pipEnabled = false;
        boolean screenRecordEnabled = false;
        boolean autoClickEnabled = false;
        boolean accelerateEnabled = false;
        if (features != null && viewConfig != null) {
            // Each feature reads its own config flag, and only the value 1 enables it:
            // SIMULATE_CLICK reads speedHeight, SPEED reads speedWidth, PIP reads speedMargin and
            // SCREEN_RECORD reads speedDisplayMode. A feature absent from features stays disabled
            // whatever its flag.
            for (GmtFeature gmtFeature : features) {
                switch (gmtFeature) {
                    case SIMULATE_CLICK:
                        autoClickEnabled = GlobalState.viewConfig.speedHeight == 1;
                        if (autoClickEnabled) {
                            count++;
                        }
                        break;
                    case SPEED:
                        accelerateEnabled = GlobalState.viewConfig.speedWidth == 1;
                        if (accelerateEnabled) {
                            count++;
                        }
                        break;
                    case PIP:
                        pipEnabled = GlobalState.viewConfig.speedMargin == 1;
                        if (pipEnabled) {
                            count++;
                        }
                        break;
                    case SCREEN_RECORD:
                        screenRecordEnabled = GlobalState.viewConfig.speedDisplayMode == 1;
                        if (screenRecordEnabled) {
                            count++;
                        }
                        break;
                }

            }
        }
        Logger.debug(">>>>>>>>>>>>>>>> 可用功能数：" + count);
        // The three-entry case shows that the first stub's own layout is a pair row and the
        // second's is a single row. With four entries the second stub is switched to the
        // double-item layout, giving accelerate and auto-click on top and PIP and screen-record
        // below.
        if (count == 4) {
            View firstRow = firstStub.inflate();
            secondStub.setLayoutResource(ResourceLoader.getResourceId("gamehelper_menu_double_item"));
            View secondRow = secondStub.inflate();
            bindDouble(firstRow, accelerateItem(false), this::onAccelerateClick, autoClickItem(false), this::onAutoClickClick);
            bindDouble(secondRow, pipItem(false), this::onPipClick, screenRecordItem(false), this::onScreenRecordClick);
        } else if (count == 3) {
            View pairRow = firstStub.inflate();
            View singleRow = secondStub.inflate();
            if (!accelerateEnabled) {
                bindDouble(pairRow, autoClickItem(false), this::onAutoClickClick, pipItem(false), this::onPipClick);
                bindSingle(singleRow, screenRecordItem(true), this::onScreenRecordClick);
            } else if (!autoClickEnabled) {
                bindDouble(pairRow, accelerateItem(false), this::onAccelerateClick, pipItem(false), this::onPipClick);
                bindSingle(singleRow, screenRecordItem(true), this::onScreenRecordClick);
            } else {
                if (!pipEnabled) {
                    bindDouble(pairRow, accelerateItem(false), this::onAccelerateClick, autoClickItem(false), this::onAutoClickClick);
                    bindSingle(singleRow, screenRecordItem(true), this::onScreenRecordClick);
                } else {
                    bindDouble(pairRow, accelerateItem(false), this::onAccelerateClick, autoClickItem(false), this::onAutoClickClick);
                    bindSingle(singleRow, pipItem(true), this::onPipClick);
                }
            }
        } else if (count == 2) {
            View row = firstStub.inflate();
            if (accelerateEnabled && autoClickEnabled) {
                bindDouble(row, accelerateItem(false), this::onAccelerateClick, autoClickItem(false), this::onAutoClickClick);
            } else if (accelerateEnabled && pipEnabled) {
                bindDouble(row, accelerateItem(false), this::onAccelerateClick, pipItem(false), this::onPipClick);
            } else if (accelerateEnabled && screenRecordEnabled) {
                bindDouble(row, accelerateItem(false), this::onAccelerateClick, screenRecordItem(false), this::onScreenRecordClick);
            } else if (autoClickEnabled && pipEnabled) {
                bindDouble(row, autoClickItem(false), this::onAutoClickClick, pipItem(false), this::onPipClick);
            } else if (autoClickEnabled && screenRecordEnabled) {
                bindDouble(row, autoClickItem(false), this::onAutoClickClick, screenRecordItem(false), this::onScreenRecordClick);
            } else if (pipEnabled && screenRecordEnabled) {
                bindDouble(row, pipItem(false), this::onPipClick, screenRecordItem(false), this::onScreenRecordClick);
            }
        } else if (count == 1) {
            firstStub.setLayoutResource(ResourceLoader.getResourceId("gamehelper_menu_single_item"));
            View row = firstStub.inflate();
            if (accelerateEnabled) {
                bindSingle(row, accelerateItem(true), this::onAccelerateClick);
            } else if (autoClickEnabled) {
                bindSingle(row, autoClickItem(true), this::onAutoClickClick);
            } else if (pipEnabled) {
                bindSingle(row, pipItem(true), this::onPipClick);
            } else if (screenRecordEnabled) {
                bindSingle(row, screenRecordItem(true), this::onScreenRecordClick);
            }
        }
        // The close button is wired in every case, including when no entry is shown.
        closeView.setOnClickListener(BoxDialogFragment.this::onCloseClick);
    }

    /**
     * Dismisses first. Without overlay permission it shows the permission dialog unless that
     * dialog is already added and visible, so a second copy is never stacked; with the permission
     * the same call opens the record list.
     */
    public final void onAutoClickClick() {
        dismissAllowingStateLoss();
        if (!OverlayPermissionHelper.hasOverlayPermission(getActivity())) {
            DialogFragment dialogFragment = OverlayPermissionHelper.permissionDialog;
            // This reads the static permissionDialog held by OverlayPermissionHelper, so a dialog
            // shown from elsewhere also counts.
            if (!(dialogFragment != null && dialogFragment.isAdded() && dialogFragment.isVisible())) {
                OverlayPermissionHelper.showPermissionDialog(getActivity(), null);
            }
        } else {
            OverlayPermissionHelper.showPermissionDialog(getActivity(), null);
        }
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Item descriptor, in the order read by bindSingle and bindDouble: [0] background, [1]
     * decoration, [2] title, [3] description, [4] description colour, [5] tag.
     * longBackground selects the long background used for a full-width single entry.
     */
    public static String[] accelerateItem(boolean longBackground) {
        return new String[]{longBackground ? "gamehelper_accelerate_bg_long" : "gamehelper_accelerate_bg", "gamehelper_bg_box_accelerate_decoration", "加速器", "全局加速节省时间", "#FF00BCC6", "gamehelper_icon_accelerate_tag"};
    }

    /**
     * Same six-entry order as accelerateItem; the flag changes only the first entry.
     */
    public static String[] pipItem(boolean longBackground) {
        return new String[]{longBackground ? "gamehelper_bg_pip_tag_long" : "gamehelper_bg_pip_tag_short", "gamehelper_bg_box_pip_decoration", "小窗模式", "游戏通过小窗模式后台运行", "#FF3D5795", "gamehelper_icon_pip_tag"};
    }

    public static String[] autoClickItem(boolean longBackground) {
        return new String[]{longBackground ? "gamehelper_autoclick_bg_long" : "gamehelper_autoclick_bg", "gamehelper_bg_box_autoclick_decoration", "连点器", "自动点击解放双手", "#FFD1984A", "gamehelper_icon_autoclick_tag"};
    }

    public static String[] screenRecordItem(boolean longBackground) {
        return new String[]{longBackground ? "gamehelper_screen_record_bg_long" : "gamehelper_screen_record_bg", "gamehelper_bg_box_screen_record_decoration", "游戏录屏", "记录你的精彩瞬间", "#FF4476B2", "gamehelper_icon_screen_record_tag"};
    }

    @Override
    public String getLayoutId() {
        return "gamehelper_layout_box";
    }

    /**
     * Fills the single-item layout from a descriptor. item needs six entries, and
     * Color.parseColor throws if item[4] is not a valid colour.
     */
    public final void bindSingle(View view, String[] item, final ItemClickListener itemClickListener) {
        FrameLayout itemFrame = (FrameLayout) resourceFinder.findView(view, "gamehelper_box_single_fl");
        itemFrame.setBackground(ResourceLoader.getDrawable(item[0]));
        // The lambda drops the clicked View and calls the no-argument listener, so method
        // references such as this::onPipClick fit.
        itemFrame.setOnClickListener(v -> itemClickListener.onClick());
        resourceFinder.findView(view, "gamehelper_box_single_decoration").setBackground(ResourceLoader.getDrawable(item[1]));
        ((TextView) resourceFinder.findView(view, "gamehelper_box_single_tip")).setText(item[2]);
        TextView descText = (TextView) resourceFinder.findView(view, "gamehelper_box_single_desc");
        descText.setText(item[3]);
        descText.setTextColor(Color.parseColor(item[4]));
        ((ImageView) resourceFinder.findView(view, "gamehelper_box_single_tag")).setBackground(ResourceLoader.getDrawable(item[5]));
    }

    /**
     * Same as bindSingle for a two-item row: leftItem fills the left side and rightItem the right,
     * each with its own listener.
     */
    public final void bindDouble(View view, String[] leftItem, final ItemClickListener leftClickListener, String[] rightItem, final ItemClickListener rightClickListener) {
        FrameLayout leftFrame = (FrameLayout) resourceFinder.findView(view, "gamehelper_box_left_fl");
        leftFrame.setBackground(ResourceLoader.getDrawable(leftItem[0]));
        leftFrame.setOnClickListener(v -> leftClickListener.onClick());
        resourceFinder.findView(view, "gamehelper_box_left_decoration").setBackground(ResourceLoader.getDrawable(leftItem[1]));
        ((TextView) resourceFinder.findView(view, "gamehelper_box_left_tip")).setText(leftItem[2]);
        TextView leftDesc = (TextView) resourceFinder.findView(view, "gamehelper_box_left_desc");
        leftDesc.setText(leftItem[3]);
        leftDesc.setTextColor(Color.parseColor(leftItem[4]));
        ((ImageView) resourceFinder.findView(view, "gamehelper_box_left_tag")).setBackground(ResourceLoader.getDrawable(leftItem[5]));
        FrameLayout rightFrame = (FrameLayout) resourceFinder.findView(view, "gamehelpe_rigth_fl");
        rightFrame.setBackground(ResourceLoader.getDrawable(rightItem[0]));
        rightFrame.setOnClickListener(v -> rightClickListener.onClick());
        resourceFinder.findView(view, "gamehelper_box_right_decoration").setBackground(ResourceLoader.getDrawable(rightItem[1]));
        ((TextView) resourceFinder.findView(view, "gamehelper_box_right_tip")).setText(rightItem[2]);
        TextView rightDesc = (TextView) resourceFinder.findView(view, "gamehelper_box_right_desc");
        rightDesc.setText(rightItem[3]);
        rightDesc.setTextColor(Color.parseColor(rightItem[4]));
        ((ImageView) resourceFinder.findView(view, "gamehelper_box_right_tag")).setBackground(ResourceLoader.getDrawable(rightItem[5]));
    }

    /**
     * Each entry handler dismisses with dismissAllowingStateLoss, which does not throw after the
     * activity has saved its state, and only then opens the next screen.
     */
    public final void onPipClick() {
        dismissAllowingStateLoss();
        OverlayPermissionHelper.showHelpDialog(getActivity(), null);
    }

    public final void onScreenRecordClick() {
        dismissAllowingStateLoss();
        OverlayPermissionHelper.requestOverlayPermission(getActivity(), null);
    }

    public final void onAccelerateClick() {
        dismissAllowingStateLoss();
        GmAcceleratorViewManager.getInstance().showAccelerateDialog(null);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    /**
     * No-argument callback that bindSingle and bindDouble adapt to View clicks, so each entry can
     * be bound with a method reference.
     */
    public interface ItemClickListener {
        void onClick();
    }
}

/*
 * Builds the speed-control dialog. A minus button, a plus button and a snapping seek bar all edit
 * one speed level, which is persisted through SpUtil and shown as a multiplier text. While
 * speed-up is on, each change is pushed to GameSpeedHelper through updateSpeedText and applySpeed.
 * The play button switches the persisted on/off flag and the helper together, and swaps its icon.
 * setupViews must run before onStart, because onStart adjusts topLayout and the seek bar that
 * setupViews finds. An optional description with one clickable link, and a title image, come from
 * the view config.
 */
package com.cydator.gamehelper.ui;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydator.auth.TokenChecker;
import com.cydator.base.BaseDialogFragment;
import com.cydator.config.ViewConfig;
import com.cydator.log.DebugLog;
import com.cydator.sdk.gamehelper.GameSpeedHelper;
import com.cydator.sdk.gamehelper.HelperControl;
import com.cydator.sdk.gamehelper.SpUtil;
import com.cydator.util.StringUtil;

import java.lang.reflect.Method;

public class AccelerateFragment extends BaseDialogFragment {
    public ViewGroup plusContainer;
    public ViewGroup lessContainer;
    public ImageView plusIcon;
    public ImageView lessIcon;
    public SeekBar speedSeekBar;
    public TextView maxSpeedText;
    public ImageView playButton;
    public TextView speedDescText;
    /**
     * Current level, from 0 to maxLevel. Level 0 is shown and applied as a 0.5 multiple, and any
     * other level N as N.
     */
    public int speedLevel;
    public LinearLayout topLayout;
    public int speedStep = 10;// 每一加速等级对应的进度值
    public int speedOffset = 5;// 以零刻度为基准的进度条偏移量
    public int maxLevel = 10;// 加速最高等级

    @Override
    public void setupViews() {
        topLayout = (LinearLayout) resourceFinder.findView(rootView, "gamehelper_toplayout");
        lessContainer = (ViewGroup) resourceFinder.findView(rootView, "gamehelper_images_accelerate_less");
        lessIcon = (ImageView) lessContainer.getChildAt(0);
        plusContainer = (ViewGroup) resourceFinder.findView(rootView, "gamehelper_images_accelerate_plus");
        plusIcon = (ImageView) plusContainer.getChildAt(0);
        speedSeekBar = (SeekBar) resourceFinder.findView(rootView, "gamehelper_id_seekbar_process");
        maxSpeedText = (TextView) resourceFinder.findView(rootView, "gamehelper_text_speed_max");
        playButton = (ImageView) resourceFinder.findView(rootView, "gamehelper_images_play_accelerate");
        speedDescText = (TextView) resourceFinder.findView(rootView, "gamehelper_speed_desc_text");

        // set desc
        final ViewConfig viewConfig = HelperControl.getInstance().getViewConfig();
        // The description and link are only set when the config has a non-empty description;
        // otherwise the layout's own text stays.
        if (viewConfig != null && StringUtil.isNotEmpty(viewConfig.speedDescription)) {
            speedDescText.setText(viewConfig.speedDescription);
            if (StringUtil.isNotEmpty(viewConfig.speedLinkText)) {
                setLink(viewConfig.speedDescription, viewConfig.speedLinkText, speedDescText, viewConfig.speedLink);
            }
        }

        lessIcon.setImageResource(resourceFinder.getResourceId("gamehelper_images_accelerate_less"));
        plusIcon.setImageResource(resourceFinder.getResourceId("gamehelper_images_accelerate_plus"));
        // The play button shows the download icon while speed-up is on and the play icon while it
        // is off; the click handler below keeps this pairing.
        if (SpUtil.getIsEnableSpeed()) {
            playButton.setImageResource(resourceFinder.getResourceId("gamehelper_icon_download"));
        } else {
            playButton.setImageResource(resourceFinder.getResourceId("gamehelper_icon_play"));
        }
        final ImageView titleIcon = (ImageView) resourceFinder.findView(rootView, "gamehelper_id_title");// 加速标题
        if (viewConfig != null) {
            if (null != viewConfig.speedTitleIcon) {
                // BitmapFactory.decodeFile returns null for a missing or undecodable file, which
                // leaves the title view with no bitmap.
                titleIcon.setImageBitmap(BitmapFactory.decodeFile(viewConfig.speedTitleIcon.getPath()));
            }
        }

        // 设置进度条
        speedSeekBar.setMax(maxLevel * speedStep + speedOffset * 2);
        final int seekBarBackgroundId = resourceFinder.getResourceId("gamehelper_seekbar_bg");
        final Drawable seekBarDrawable = speedSeekBar.getResources().getDrawable(seekBarBackgroundId);

        // Before Lollipop there is no setProgressDrawableTiled, so the hidden ProgressBar.tileify
        // is called by reflection. If the lookup or the call throws, tiled stays null and null is
        // set as the progress drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable tiled = null;
            try {
                Method tileify = ProgressBar.class.getDeclaredMethod("tileify", Drawable.class, boolean.class);
                tileify.setAccessible(true);
                tiled = (Drawable) tileify.invoke(speedSeekBar, seekBarDrawable, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            speedSeekBar.setProgressDrawable(tiled);
        } else {
            speedSeekBar.setProgressDrawableTiled(seekBarDrawable);
        }

        // The seek bar listener is attached later, so this first setProgress does not write the
        // level back. updateSpeedText still applies the level if speed-up is already on.
        speedLevel = SpUtil.getIntSpeed();
        speedSeekBar.setProgress(speedLevel * speedStep + speedOffset);
        updateSpeedText(maxSpeedText, speedLevel);

        lessContainer.setOnClickListener(new View.OnClickListener() {// 减慢速度
            public void onClick(View v) {
                // Without a valid token the click does nothing. At level 0 the handler stops, so
                // the level never goes below 0.
                if (!TokenChecker.hasValidToken()) {
                    return;
                }
                if (speedLevel <= 0) return;
                speedLevel -= 1;
                SpUtil.setIntSpeed(speedLevel);
                speedSeekBar.setProgress(speedLevel * speedStep + speedOffset);
                updateSpeedText(maxSpeedText, speedLevel);
            }
        });

        plusContainer.setOnClickListener(new View.OnClickListener() {// 加快速度
            public void onClick(View v) {
                if (!TokenChecker.hasValidToken()) {
                    return;
                }
                // Stops at maxLevel, so plus never moves the level past the seek bar's last step.
                if (speedLevel >= maxLevel) return;
                speedLevel += 1;
                SpUtil.setIntSpeed(speedLevel);
                speedSeekBar.setProgress(speedLevel * speedStep + speedOffset);
                updateSpeedText(maxSpeedText, speedLevel);
            }
        });

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Snaps any progress to the nearest level. Progress 37 gives round(3.2)=3 and is
                // reset to 35; progress 110 gives round(10.5)=11, which is clamped to 10 and reset
                // to 105. This runs for user drags and for setProgress calls alike, and unlike the
                // buttons it persists the level without a token check.
                speedLevel = Math.round((progress - speedOffset) / ((float) speedStep));
                speedLevel = Math.min(Math.max(0, speedLevel), maxLevel);
                SpUtil.setIntSpeed(speedLevel);
                // Calling setProgress here fires this listener again. The second pass computes the
                // same level and position, and ProgressBar does not notify when the progress is
                // unchanged, so the loop ends after one extra call.
                speedSeekBar.setProgress(speedLevel * speedStep + speedOffset);
                updateSpeedText(maxSpeedText, speedLevel);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TokenChecker.hasValidToken()) {
                    return;
                }
                // The flag is written before GameSpeedHelper is switched. On enable, the current
                // level is applied right after setEnable(true), so the helper gets the selected
                // multiple at once.
                if (SpUtil.getIsEnableSpeed()) {
                    SpUtil.setIsEnableSpeed(false);
                    GameSpeedHelper.getInstance().setEnable(false);
                    playButton.setImageResource(resourceFinder.getResourceId("gamehelper_icon_play"));
                } else {
                    SpUtil.setIsEnableSpeed(true);
                    GameSpeedHelper.getInstance().setEnable(true);
                    applySpeed(speedLevel);
                    playButton.setImageResource(resourceFinder.getResourceId("gamehelper_icon_download"));
                }
            }
        });

        // The dialog closes on back press and on a touch outside it.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public String getLayoutId() {
        return "gamehelper_layout_main_accelerate";
    }

    // 检查用户是否有 token，根据有无决定是否真的设置游戏速度
    public final void applySpeed(int lvl) {
        if (!TokenChecker.hasValidToken()) {
            DebugLog.log("set speed called, but has no token, so just return");
            return;
        }
        // Level 0 maps to a 0.5 multiple, giving the scale 0.5, 1, 2 ... 10; every other level is
        // used as the multiple itself.
        float level = lvl == 0 ? 0.5F : lvl;
        GameSpeedHelper.getInstance().setMultiple(level);
    }

    private void setLink(String text, String linkText, TextView textView, final String url) {
        // Only the first occurrence of linkText becomes the link, and if it is absent the text is
        // set plain. For example, text "Read more here" with linkText "here" gives index 10, and
        // both spans cover 10..14.
        int index = text.indexOf(linkText);
        if (index == -1) {
            textView.setText(text);
            return;
        }
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new LinkSpan(this, url);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link range.
        spannableString.setSpan(clickableSpan, index, index + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span, index, index + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the blue text
        // would not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void updateSpeedText(TextView maxSpeedText, int speedLevel) {
        // Every level change from the buttons and the seek bar passes through here. The multiple
        // reaches GameSpeedHelper only while speed-up is enabled; while it is off, the level is
        // only stored and shown.
        maxSpeedText.setText(speedLevel == 0 ? "x0.5" : "x" + speedLevel);
        if (SpUtil.getIsEnableSpeed()) {
            applySpeed(speedLevel);
        }
    }

    // 调整顶部布局的左右边距
    @Override
    public void onStart() {
        super.onStart();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // Both side margins are 15/612 of screenWidth using integer division, so a 1224-pixel
        // width gives 30 pixels. On API 17 and later the start and end margins are set to the same
        // value as well.
        int leftPadding = screenWidth * 15 / 612;
        layoutParams.leftMargin = leftPadding;
        layoutParams.rightMargin = leftPadding;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(leftPadding);
            leftPadding = screenWidth * 15 / 612;
            layoutParams.setMarginEnd(leftPadding);
        }
        topLayout.setLayoutParams(layoutParams);

        // set seekbar thumb
        speedSeekBar.setThumb(resourceFinder.getDrawable("gamehelper_progress_thumb"));
    }
}

/*
 * Holds the icons, texts, link, sizes and click ratios that configure the speed-up view, as public
 * fields with no defaults or checks.
 */
package com.cydator.config;

import java.io.File;
import java.util.ArrayList;

/**
 * 视图配置类
 * 存储应用加速界面所需的配置信息，包括图标、文本、链接等
 */
public class ViewConfig {
    /** 大图标 */
    public File speedMarkIcon;
    /** 标题图标 */
    public File speedTitleIcon;
    /** 小图标 */
    public File speedIconSmall;
    /** 背景图标 */
    public File speedBackgroundIcon;
    /** 描述文本 */
    public String speedDescription;
    /** 按钮文本 */
    public String speedLinkText;
    /** 链接地址 */
    public String speedLink;
    /** 备用大图标 */
    public File speedMarkIconAlt;
    /** 显示模式 */
    public int speedDisplayMode;
    /** 上边距 */
    public int speedMargin;
    /** 宽度 */
    public int speedWidth;
    /** 备用标题图标 */
    public File speedTitleIconAlt;
    /** 高度 */
    public int speedHeight;
    /** 自定义标签 */
    public String speedLabel;
    /** 点击比例列表 */
    public ArrayList<String> clicksRatio;
    /** 工具箱品牌图 */
    public File boxBrandImage;

    @Override
    public String toString() {
        // Prints six of the sixteen fields and leaves out the sizes, display mode, label and the
        // alternate, small, background and brand images; clicksRatio appears in quotes around the
        // list's own text, such as '[1, 2]'.
        return "ViewConfig{" +
                "speedMarkIcon=" + speedMarkIcon +
                ", speedTitleIcon=" + speedTitleIcon +
                ", speedDescription='" + speedDescription + '\'' +
                ", speedLinkText='" + speedLinkText + '\'' +
                ", speedLink='" + speedLink + '\'' +
                ", clicksRatio='" + clicksRatio + '\'' +
                '}';
    }
}

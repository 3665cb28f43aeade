package com.raldeto.maiysdk.bean;

/**
 * One drawer tab: its title and mipmap ids, gray when not chosen and one per agent flag when chosen.
 */
public class MainNavBean {
    private String title;
    private int grayIcon, yellowIcon, blueIcon, redIcon;

    public MainNavBean(String title, int grayIcon, int yellowIcon, int blueIcon, int redIcon) {
        this.title = title;
        this.grayIcon = grayIcon;
        this.yellowIcon = yellowIcon;
        this.blueIcon = blueIcon;
        this.redIcon = redIcon;
    }

    public String getTitle() {
        return title;
    }

    public int getGrayIcon() {
        return grayIcon;
    }

    public int getYellowIcon() {
        return yellowIcon;
    }

    public int getBlueIcon() {
        return blueIcon;
    }

    public int getRedIcon() {
        return redIcon;
    }
}

package com.raldeto.maiysdk.bean;

/**
 * The 我的 tab's data: the current alt's alias and the number of unread messages.
 */
public class MineInfo {
    private String alias;
    private int unread;

    public String getAlias() {
        return alias;
    }

    public int getUnread() {
        return unread;
    }
}

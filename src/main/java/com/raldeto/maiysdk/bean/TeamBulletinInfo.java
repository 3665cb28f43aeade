package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * The player's chat team: id, name, announcements, and the url of the chat page.
 */
public class TeamBulletinInfo {
    private String tid;
    private String tname;
    private String url;
    private AnnouncementBean announcement;

    public String getTid() {
        return tid;
    }

    public String getTname() {
        return tname;
    }

    public String getUrl() {
        return url;
    }

    public AnnouncementBean getAnnouncement() {
        return announcement;
    }

    public static class AnnouncementBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class ListBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}

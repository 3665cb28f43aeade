package com.raldeto.maiysdk.bean;

import java.util.List;

public class MLMessageInfo {
    private List<ListBean> list;
    private PaginationBean pagination;

    public List<ListBean> getList() {
        return list;
    }

    public PaginationBean getPagination() {
        return pagination;
    }

    public static class PaginationBean {
        private int currentPage;
        private int perPage;
        private int totalCount;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPerPage() {
            return perPage;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    public static class ListBean {
        private String messageMixid;
        /** "0" = unread */
        private String readTag;
        /** "msg" or "box" */
        private String eventType;
        private String messageType;
        private String title;
        private String content;
        private String linkRoute;
        private String linkValue;

        public String getMessageMixid() {
            return messageMixid;
        }

        public String getReadTag() {
            return readTag;
        }

        public String getEventType() {
            return eventType;
        }

        public String getMessageType() {
            return messageType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLinkRoute() {
            return linkRoute;
        }

        public String getLinkValue() {
            return linkValue;
        }
    }
}

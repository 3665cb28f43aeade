package com.raldeto.maiysdk.bean;

import java.util.List;

public class OpenServerData {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        /** server name */
        private String name;
        /** open time, epoch seconds as a decimal string; "0" = unknown */
        private String time;
        /** open time as shown, e.g. "10-12 10" */
        private String content;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}

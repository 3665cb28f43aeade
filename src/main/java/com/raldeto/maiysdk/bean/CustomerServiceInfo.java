package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * The customer service centre's entries.
 */
public class CustomerServiceInfo {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        /** 1 = quick-service questions and answers, other = a frequently-asked question page */
        private int type;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }
    }
}

package com.raldeto.maiysdk.bean;

import java.util.List;

public class SmallAccountInfo {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String altUsername;
        private String alias;
        /** 1 = usable, other = on sale */
        private int status;
        private boolean isLastLogin;
        private boolean isDefault;
        /** server / zone text, may be empty */
        private String content;

        public String getAltUsername() {
            return altUsername;
        }

        public String getAlias() {
            return alias;
        }

        public int getStatus() {
            return status;
        }

        public boolean isIsLastLogin() {
            return isLastLogin;
        }

        public boolean isIsDefault() {
            return isDefault;
        }

        public String getContent() {
            return content;
        }
    }
}

package com.raldeto.maiysdk.bean;

public class MemberInfo {
    private Long loginTime;
    private String sign;

    public Long getLoginTime() {
        return loginTime;
    }

    public String getSign() {
        return sign;
    }
}

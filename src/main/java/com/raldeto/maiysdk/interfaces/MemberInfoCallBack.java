package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.MemberInfo;

public interface MemberInfoCallBack {
    void getCallBack(MemberInfo memberInfo);
}

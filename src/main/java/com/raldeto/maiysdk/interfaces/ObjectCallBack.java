package com.raldeto.maiysdk.interfaces;

public interface ObjectCallBack {
    void getCallBack(Object object);
}

package com.raldeto.maiysdk.interfaces;

public interface OnCallBackListener {
    void callBack(Object object);
}

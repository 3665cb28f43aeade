package com.raldeto.maiysdk.interfaces;

/**
 * Called when the user confirms a dialog.
 */
public interface CeateAltCallBack {
    void getCallBack();
}

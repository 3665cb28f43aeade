package com.raldeto.maiysdk.interfaces;

/**
 * Set by the game; called when the player leaves the current account (e.g. to switch alts).
 */
public interface PersonalCenterCallBack {
    void getCallBack();
}

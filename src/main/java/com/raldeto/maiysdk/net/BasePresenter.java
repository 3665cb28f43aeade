package com.raldeto.maiysdk.net;

import android.content.Context;

/**
 * Presenter base: BasesFragment sets mContext (the host Activity) and the view, and calls
 * onDestroy when the fragment goes, which drops the running requests.
 */
public abstract class BasePresenter<V> {
    protected Context mContext;
    protected V mView;
    protected RxManager mRxManage = new RxManager();

    public void setV(V v) {
        this.mView = v;
    }

    public void onDestroy() {
        mRxManage.clear();
    }
}

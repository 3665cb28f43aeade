package com.raldeto.maiysdk.net;

import android.content.Context;

import rx.Subscriber;

/**
 * Hands a reply to _onNext, or its failure to _onError as a readable message. A BaseResponse
 * whose code is not success counts as a failure with the server's msg.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {
    protected Context mContext;

    public RxSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        _onError(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResponse && !((BaseResponse<?>) t).isSuccess()) {
            _onError(((BaseResponse<?>) t).msg);
        } else {
            _onNext(t);
        }
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);
}

/*
 * Requests the details for one id and passes the reply straight to the view; here the response is
 * the bean itself, not wrapped in a BaseResponse. Errors are only logged, so the view gets no
 * callback when the request fails.
 */
package com.raldeto.maiysdk.ui.presenter;

import android.util.Log;

import com.raldeto.maiysdk.bean.QuickServiceDetailsBean;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.ui.contract.MLServiceQuickServiceDetailsContract;

/**
 * 快捷服务问答
 */
public class MLServiceQuickServiceDetailsPresenter extends MLServiceQuickServiceDetailsContract.Presenter {

    @Override
    public void requestData(String id) {
        mRxManage.addSubscription(Api.getDefault().getQuickServiceDetails(Api.jsonBody("id", id)), new RxSubscriber<QuickServiceDetailsBean>(mContext) {
            @Override
            protected void _onNext(QuickServiceDetailsBean bean) {
                mView.requestDataSuccess(bean);
            }

            @Override
            protected void _onError(String message) {
                Log.w("QuickServiceDetails", message);
            }
        });
    }
}

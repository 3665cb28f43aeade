/*
 * Requests the alt-account list with an empty JSON body. The reply's data, which may be null, goes
 * to TABListSuccess; on error TABListFail is called and the error text is dropped.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.SmallAccountInfo;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.ui.contract.SmallAccountContract;

/**
 * 小号列表
 */
public class SmallAccountPresenter extends SmallAccountContract.Presenter {

    @Override
    public void TABList() {
        mRxManage.addSubscription(Api.getDefault().TABList(Api.jsonBody()), new RxSubscriber<BaseResponse<SmallAccountInfo>>(mContext) {
            @Override
            protected void _onNext(BaseResponse<SmallAccountInfo> response) {
                mView.TABListSuccess(response.data);
            }

            @Override
            protected void _onError(String message) {
                mView.TABListFail();
            }
        });
    }
}

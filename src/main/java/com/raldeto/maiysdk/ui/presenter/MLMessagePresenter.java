/*
 * Posts the alt username with the page and perPage taken from the Pagination. The reply's data,
 * which may be null, goes to the view; on error the view is only told that the call failed.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.MLMessageInfo;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.ui.contract.MLMessageContract;

/**
 * 消息列表
 */
public class MLMessagePresenter extends MLMessageContract.Presenter {

    @Override
    public void getMessageList(String altUsername, Pagination page, boolean refresh) {
        // Example: page 2 with perPage 20 sends altUsername, page 2 and perPage 20 in one JSON
        // body; page must not be null, since its fields are read here.
        mRxManage.addSubscription(Api.getDefault().getMessageList(Api.jsonBody("altUsername", altUsername, "page", page.page, "perPage", page.perPage)),
                new RxSubscriber<BaseResponse<MLMessageInfo>>(mContext) {
                    @Override
                    protected void _onNext(BaseResponse<MLMessageInfo> response) {
                        mView.getMessageListSuccess(response.data);
                    }

                    @Override
                    protected void _onError(String message) {
                        // The error message is dropped, so the view learns only that the call
                        // failed.
                        mView.getMessageListFail();
                    }
                });
    }
}

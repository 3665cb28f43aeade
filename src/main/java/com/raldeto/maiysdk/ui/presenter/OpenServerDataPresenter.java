/*
 * Fetches server-opening data by posting an empty JSON body through the shared Api client. The
 * subscription is registered with mRxManage. A success passes the response's data to the view, and
 * any error calls the view's failure method with no data.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.OpenServerData;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.ui.contract.OpenServerDataContract;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 开服数据
 */
public class OpenServerDataPresenter extends OpenServerDataContract.Presenter {

    /**
     * 获取开服数据
     */
    @Override
    public void getOpenServerData() {
        // No parameters are set, so the request body is always the empty object "{}".
        JSONObject params = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        mRxManage.addSubscription(Api.getDefault().getOpenServerData(body), new RxSubscriber<BaseResponse<OpenServerData>>(mContext) {
            @Override
            protected void _onNext(BaseResponse<OpenServerData> response) {
                mView.getOpenServerDataSuccess(response.data);
            }

            @Override
            protected void _onError(String message) {
                mView.getOpenServerDataFail();
            }
        });
    }
}

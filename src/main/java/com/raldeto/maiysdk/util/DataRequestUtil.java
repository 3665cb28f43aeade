package com.raldeto.maiysdk.util;

import android.content.Context;
import android.util.Log;

import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.RxManager;
import com.raldeto.maiysdk.net.RxSubscriber;

import rx.Observable;

/**
 * One-off platform requests that are not tied to a page's presenter. Callbacks run on the main
 * thread and only on success; failures are logged.
 */
public class DataRequestUtil {
    private static DataRequestUtil instance;
    private Context mContext;
    private final RxManager mRxManage = new RxManager();

    /**
     * A non-null context replaces the one used by every later request, not only this caller's. A
     * null context keeps the previous one.
     */
    public static DataRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DataRequestUtil();
        }
        if (context != null) {
            instance.mContext = context;
        }
        return instance;
    }

    /** Marks one message read. */
    public void messageOperate(String messageMixid, OnCallBackListener callBack) {
        request(Api.getDefault().messageOperate(Api.jsonBody("messageMixid", messageMixid)), callBack);
    }

    /** Clears all of the player's messages. */
    public void messageOperateAll(OnCallBackListener callBack) {
        request(Api.getDefault().messageOperateAll(Api.jsonBody()), callBack);
    }

    /** Reports a page event; nothing waits for the answer. */
    public void getEvent(String event) {
        // The null listener makes request skip the success callback. Errors are still logged.
        request(Api.getDefault().getEvent(Api.jsonBody("event", event)), null);
    }

    /** flag 1 makes the alt the default login, 0 clears it; calls back "1" on success. */
    public void saveDefaultLoginAlt(String altUsername, int flag, final OnCallBackListener callBack) {
        // The callback gets "1" whatever the reply's data holds, and it must be non-null.
        request(Api.getDefault().saveDefaultLoginAlt(Api.jsonBody("altUsername", altUsername, "isDefault", flag)),
                new OnCallBackListener() {
                    @Override
                    public void callBack(Object object) {
                        callBack.callBack("1");
                    }
                });
    }

    /** Enters the game as the alt. */
    public void getEnter(String altUsername, final MemberInfoCallBack callBack) {
        // This bypasses request because the caller wants the typed MemberInfo, not an Object.
        mRxManage.addSubscription(Api.getDefault().getEnter(Api.jsonBody("altUsername", altUsername)),
                new RxSubscriber<BaseResponse<MemberInfo>>(mContext) {
                    @Override
                    protected void _onNext(BaseResponse<MemberInfo> response) {
                        callBack.getCallBack(response.data);
                    }

                    @Override
                    protected void _onError(String message) {
                        // On failure the callback is never invoked, so a caller waiting on it
                        // hears nothing.
                        Log.w("DataRequestUtil", "getEnter: " + message);
                    }
                });
    }

    /** Runs a request; on success calls back with the reply's data. */
    <T> void request(Observable<BaseResponse<T>> observable, final OnCallBackListener callBack) {
        mRxManage.addSubscription(observable, new RxSubscriber<BaseResponse<T>>(mContext) {
            @Override
            protected void _onNext(BaseResponse<T> response) {
                // Null means fire-and-forget, as in getEvent.
                if (callBack != null) {
                    callBack.callBack(response.data);
                }
            }

            @Override
            protected void _onError(String message) {
                Log.w("DataRequestUtil", message);
            }
        });
    }
}

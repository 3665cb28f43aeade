package com.cydator.net;

import android.os.Handler;
import android.os.Looper;

import com.cydator.callback.ResultCallback;
import com.cydator.log.DebugLog;

/**
 * 异步JSON POST请求类
 * 用于异步发送加密POST请求并将结果解析为对象
 */
public class AsyncJsonPoster {

    /**
     * 带回调的异步POST请求
     */
    public static <T> void postJsonWithCallback(String url, Object json, Class<T> clazz, ResultCallback<T> callback) {
        new Thread(() -> {
            String finalRst = null;

            try {
                // 使用加密POST请求
                finalRst = HttpClient.postEncrypted(url, json);
            } catch (Exception e) {
                // On a network error only onNetException runs, on the main looper like onResult;
                // finalRst stays null, so onResult is not called.
                new Handler(Looper.getMainLooper()).post(() -> callback.onNetException(e));
            }
            if (finalRst != null) {
                // JsonMapper returns null on failure, so onResult may receive null.
                T t = JsonMapper.fromJson(clazz, finalRst);
                DebugLog.log("finalRst: " + finalRst + ", result: " + t + ", for url: " + url);

                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(t));
            }
        }).start();
    }

}

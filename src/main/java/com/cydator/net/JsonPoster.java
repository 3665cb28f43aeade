package com.cydator.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cydator.log.DebugLog;
import com.cydator.log.Logger;
import com.cydator.util.StringUtil;

/**
 * JSON POST请求异步发送类
 * 支持带重试机制的普通请求和加密请求
 */
public class JsonPoster {

    /** The wait after each failed attempt, in milliseconds. */
    public static long retryDelayMillis = 10000L;

    /**
     * POST请求回调接口
     */
    public interface Callback<T> {
        void onResult(T t);
        void onFail();
    }

    /**
     * 异步POST JSON数据
     */
    public static <T> void postJsonAsync(String url, Object json, Class<T> clazz, Callback<T> callback) {
        // Runs on a new thread because the retry loop blocks and sleeps between attempts.
        new Thread(() -> JsonPoster.postJsonWithRetry(url, json, clazz, callback)).start();
    }

    /**
     * 带重试机制的POST请求
     */
    public static <T> void postJsonWithRetry(String url, Object json, Class<T> clazz, Callback<T> callback) {
        // Up to four attempts; the retry delay (10 seconds by default) follows every failed one,
        // including the last, so total failure takes at least four delays.
        for (int i = 0; i < 4; i++) {
            String finalRst = null;
            try {
                finalRst = HttpClient.httpPost(url, new Gson().toJson(json), "application/json");
                Logger.info("postJson post: " + url);
            } catch (Exception e) {
                Logger.info("postJson post: " + url);
            }
            if (deliver(finalRst, clazz, callback, "postJson finalRst: ", url)) {
                return;
            }

            try {
                // An interrupt only cuts the current wait short; the loop keeps retrying.
                Thread.sleep(retryDelayMillis);
            } catch (InterruptedException e) {
                // 重试等待被中断，忽略异常
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onFail);
        }
    }

    /**
     * Any response accepted by isValid that Gson parses counts as success and is delivered, on the
     * main looper rather than the worker thread; one that does not parse counts as a failed
     * attempt, and false asks for another.
     */
    private static <T> boolean deliver(String finalRst, Class<T> clazz, Callback<T> callback, String logPrefix, String url) {
        if (!StringUtil.isValid(finalRst)) {
            return false;
        }
        try {
            T result = new Gson().fromJson(finalRst, clazz);
            DebugLog.log(logPrefix + finalRst + ", result: " + result + ", for url: " + url);
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
            return true;
        } catch (JsonParseException e) {
            // 解析失败，按失败重试
            return false;
        }
    }

    /**
     * 带加密的异步POST JSON数据
     */
    public static <T> void postJsonEncryptedAsync(String url, Object json, Class<T> clazz, Callback<T> callback) {
        // Same retry and delivery rules as postJsonWithRetry, but the body goes through
        // HttpClient.postEncrypted.
        new Thread(() -> {
            for (int i = 0; i < 4; i++) {
                String finalRst = null;
                try {
                    finalRst = HttpClient.postEncrypted(url, json);
                    Logger.info("postJsonWithEncrypt post: " + finalRst);
                } catch (Exception e) {
                    Logger.info("postJsonWithEncrypt post: " + url);
                }
                if (deliver(finalRst, clazz, callback, "finalRst: ", url)) {
                    return;
                }

                try {
                    Thread.sleep(retryDelayMillis);
                } catch (InterruptedException e) {
                    // 重试等待被中断，忽略异常
                }
            }
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(callback::onFail);
            }
        }).start();
    }
}

package com.raldeto.maiysdk.net;

/**
 * Envelope of every platform reply: {"code":200,"msg":"...","data":...}. Only code 200 is success.
 */
public class BaseResponse<T> {
    public static final int SUCCESS_CODE = 200;
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }
}

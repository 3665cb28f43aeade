package com.cydator.callback;

/**
 * Result of an encrypted JSON post: onResult and onNetException both on the main thread.
 */
public interface ResultCallback<T> {
    void onResult(T t);

    void onNetException(Exception e);
}

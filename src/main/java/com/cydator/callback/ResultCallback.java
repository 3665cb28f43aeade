package com.cydator.callback;

/**
 * Result of an encrypted JSON post: onResult on the main thread, onNetException on the worker
 * thread.
 */
public interface ResultCallback<T> {
    void onResult(T t);

    void onNetException(Exception e);
}

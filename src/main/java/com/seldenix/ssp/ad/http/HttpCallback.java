package com.seldenix.ssp.ad.http;

/**
 * Result of an HTTP action, delivered on the main thread.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String msg);
}

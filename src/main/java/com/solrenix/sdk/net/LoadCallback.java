package com.solrenix.sdk.net;

/**
 * Receives the outcome of a BaseRequest: onSuccess or onError, then onComplete. <br>
 */
public interface LoadCallback {

    void onComplete();

    /**
     * @param data what the request's parseResponse returned
     */
    void onSuccess(Object data);

    void onError();
}

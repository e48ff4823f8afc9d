package com.alibaba.sdk.android.push;

/**
 * Stand-in for Ali cloud push: the answer of a push call.
 */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}

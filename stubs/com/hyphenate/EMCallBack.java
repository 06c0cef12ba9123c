/*
 * Stand-in for the hyphenate IM SDK: EMCallBack, the result callback of asynchronous calls.
 */
package com.hyphenate;

/**
 * Called on the IM client's worker thread, never on the main thread.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}

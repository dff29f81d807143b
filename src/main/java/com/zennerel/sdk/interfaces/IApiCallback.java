package com.zennerel.sdk.interfaces;

/**
 * Result of one call to the merge server: the reply's message and its data as JSON text.
 */
public interface IApiCallback {
    void onSuccess(String message, String data);

    void onFailed(String message);
}

package com.obnofen.sdk.interfaces.callback;

/**
 * Result of one API request: the raw data text of the reply, or the failure message.
 */
public interface IApiCallback {

    void onFailed(String message);

    void onSuccess(String response);
}

/*
 * Success or failure, with a message, of a custom event submission.
 */
package com.zennerel.sdk.interfaces;

public interface ISubmitCustomEventListener {
    void onSuccess();

    void onFailed(String message);
}

package com.zennerel.extension.net.interfaces;

import com.zennerel.extension.net.models.HttpCode;

/**
 * The answer to one HttpManager.request, delivered on the main thread.
 */
public interface IHttpCallback {
    /** data is the reply's "data" as JSON text. */
    void onSuccess(HttpCode code, String msg, String data);

    void onFailed(HttpCode code, String msg);
}

package com.zennerel.extension.net.interfaces;

import com.zennerel.extension.net.models.HttpCode;

/**
 * Told, besides the request's own callback, when a reply says the session is invalid
 * (HttpCode.REQUEST_CALLBACK_ERROR), so that the caller can log the user out.
 */
public interface ISpecialErrorCallback {
    void onSpecialError(HttpCode code, String msg, String data);
}

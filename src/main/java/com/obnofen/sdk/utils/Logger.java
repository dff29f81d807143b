package com.obnofen.sdk.utils;

import com.obnofen.sdk.models.Constants;
import com.zennerel.extension.common.utils.base.BaseLogger;

/**
 * Tags every entry of the channel SDK with Base6kw and its version before passing it to BaseLogger.
 */
public class Logger extends BaseLogger {

    public static void log(String message) {
        log(Constants.LOG_TAG, Constants.SDK_VERSION, message);
    }

    public static void debug(String message) {
        debug(Constants.LOG_TAG, Constants.SDK_VERSION, message);
    }

    public static void error(Exception e) {
        error(Constants.LOG_TAG, Constants.SDK_VERSION, e);
    }
}

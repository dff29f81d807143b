package com.zennerel.extension.net.utils;

import com.zennerel.extension.common.utils.base.BaseLogger;

/**
 * Each method forwards to BaseLogger with this module's tag and version, so every network message
 * carries "NetWork" and "2.0.1".
 */
public class Logger extends BaseLogger {
    public static void log(String message) {
        Logger.log(com.zennerel.extension.net.models.Constants.LOG_TAG, com.zennerel.extension.net.models.Constants.SDK_VERSION,
                message);
    }

    public static void debug(String message) {
        Logger.debug(com.zennerel.extension.net.models.Constants.LOG_TAG, com.zennerel.extension.net.models.Constants.SDK_VERSION,
                message);
    }

    public static void error(Exception exception) {
        Logger.error(com.zennerel.extension.net.models.Constants.LOG_TAG, com.zennerel.extension.net.models.Constants.SDK_VERSION,
                exception);
    }
}

/*
 * Static helpers that hand a message or exception to the inherited BaseLogger methods, tagging
 * each with the networking tag and SDK version.
 */
package com.zennerel.extension.net.utils;

import static com.zennerel.extension.net.models.Constants.LOG_TAG;
import static com.zennerel.extension.net.models.Constants.SDK_VERSION;

import com.zennerel.extension.common.utils.base.BaseLogger;

public class Logger extends BaseLogger {
    public static void log(String message) {
        // Resolves to the inherited three-argument overload, not a recursive call.
        Logger.log(LOG_TAG, SDK_VERSION,
                message);
    }

    public static void debug(String message) {
        Logger.debug(LOG_TAG, SDK_VERSION,
                message);
    }

    public static void error(Exception exception) {
        Logger.error(LOG_TAG, SDK_VERSION,
                exception);
    }
}

package com.zennerel.extension.treaty.utils;

import static com.zennerel.extension.treaty.models.Constants.LOG_TAG;
import static com.zennerel.extension.treaty.models.Constants.SDK_VERSION;

import com.zennerel.extension.common.utils.base.BaseLogger;

/**
 * Tags every entry with the Treaty name and 1.0.0 before passing it to BaseLogger.
 */
public class Logger extends BaseLogger {

    public static void log(String message) {
        log(LOG_TAG, SDK_VERSION, message);
    }

    public static void error(Exception e) {
        error(LOG_TAG, SDK_VERSION, e);
    }
}

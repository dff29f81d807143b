/*
 * Author-module logging front end: each static method forwards its message or exception to the
 * inherited BaseLogger method of the same name, always adding this module's LOG_TAG and
 * SDK_VERSION constants.
 */
package com.zennerel.extension.author.utils;

import static com.zennerel.extension.author.models.Constants.LOG_TAG;
import static com.zennerel.extension.author.models.Constants.SDK_VERSION;

import com.zennerel.extension.common.utils.base.BaseLogger;

public class Logger extends BaseLogger {

    public static void log(String message) {
        log(LOG_TAG, SDK_VERSION, message);
    }

    public static void debug(String message) {
        debug(LOG_TAG, SDK_VERSION, message);
    }

    public static void error(Exception e) {
        error(LOG_TAG, SDK_VERSION, e);
    }
}

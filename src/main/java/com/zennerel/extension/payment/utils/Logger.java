/*
 * Payment-module logging: each static method forwards to BaseLogger, adding this module's log tag
 * and SDK version to the call.
 */
package com.zennerel.extension.payment.utils;

import static com.zennerel.extension.payment.models.Constants.LOG_TAG;
import static com.zennerel.extension.payment.models.Constants.SDK_VERSION;

import com.zennerel.extension.common.utils.base.BaseLogger;

public class Logger extends BaseLogger {

    public static void log(String msg) {
        BaseLogger.log(LOG_TAG, SDK_VERSION, msg);
    }

    public static void debug(String msg) {
        BaseLogger.debug(LOG_TAG, SDK_VERSION, msg);
    }

    public static void error(Exception e) {
        BaseLogger.error(LOG_TAG, SDK_VERSION, e);
    }
}

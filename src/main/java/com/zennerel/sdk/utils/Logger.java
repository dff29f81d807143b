/*
 * Routes SDK messages and exceptions to BaseLogger, tagging each with Constants.LOG_TAG and
 * Constants.SDK_VERSION.
 */
package com.zennerel.sdk.utils;

import com.zennerel.extension.common.utils.base.BaseLogger;
import com.zennerel.sdk.models.Constants;

public class Logger extends BaseLogger {

    public static void log(String msg) {
        BaseLogger.log(Constants.LOG_TAG, Constants.SDK_VERSION, msg);
    }

    public static void error(Exception e) {
        BaseLogger.error(Constants.LOG_TAG, Constants.SDK_VERSION, e);
    }
}

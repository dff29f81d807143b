/*
 * Static wrappers that add the permission module's tag and version to each message before passing
 * it on to BaseLogger's methods.
 */
package com.zennerel.extension.permission.utils;

import static com.zennerel.extension.permission.models.Constants.LOG_TAG;
import static com.zennerel.extension.permission.models.Constants.SDK_VERSION;

import com.zennerel.extension.common.utils.base.BaseLogger;

public class Logger extends BaseLogger {

    public static void log(String msg) {
        log(LOG_TAG, SDK_VERSION, msg);
    }

    public static void debug(String msg) {
        debug(LOG_TAG, SDK_VERSION, msg);
    }

    public static void error(Exception e) {
        error(LOG_TAG, SDK_VERSION, e);
    }

}

package com.zennerel.extension.common.utils;

import com.zennerel.extension.common.utils.base.BaseLogger;

/**
 * Tags every entry of the common module with Common and 1.0.0 before passing it to BaseLogger.
 */
public class Logger extends BaseLogger {

    public static void log(String message) {
        log("Common", "1.0.0", message);
    }

    public static void error(Exception e) {
        error("Common", "1.0.0", e);
    }
}

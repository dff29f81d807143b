package com.zennerel.extension.author.utils;

import com.zennerel.extension.common.utils.base.BaseLogger;

/**
 * Tags every entry with the PreAuthor name and 2.0.0 before passing it to BaseLogger.
 */
public class Logger extends BaseLogger {

    public static void log(String message) {
        log("PreAuthor", "2.0.0", message);
    }

    public static void debug(String message) {
        debug("PreAuthor", "2.0.0", message);
    }

    public static void error(Exception e) {
        error("PreAuthor", "2.0.0", e);
    }
}

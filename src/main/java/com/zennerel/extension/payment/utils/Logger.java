package com.zennerel.extension.payment.utils;

import com.zennerel.extension.common.utils.base.BaseLogger;

public class Logger extends BaseLogger {

    public static void log(String msg) {
        BaseLogger.log("Payment", "1.0.0", msg);
    }

    public static void debug(String msg) {
        BaseLogger.debug("Payment", "1.0.0", msg);
    }

    public static void error(Exception e) {
        BaseLogger.error("Payment", "1.0.0", e);
    }
}

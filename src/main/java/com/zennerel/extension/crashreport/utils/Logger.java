/*
 * Writes the crash report module's own messages to logcat under the fixed tag "CrashReport-1.0.0",
 * which is Constants.LOG_TAG, a hyphen and Constants.SDK_VERSION. Unlike BaseLogger, it has no
 * on/off flag and forwards nothing elsewhere.
 */
package com.zennerel.extension.crashreport.utils;

import android.util.Log;

import com.zennerel.extension.crashreport.models.Constants;

public class Logger {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static void log(String message) {
        Log.i(Constants.LOG_TAG + "-" + Constants.SDK_VERSION, message);
    }

    public static void debug(String message) {
        Log.d(Constants.LOG_TAG + "-" + Constants.SDK_VERSION, message);
    }

    /**
     * Builds the same multi-line report as BaseLogger.error and logs it at error level: the
     * exception's toString, one indented line per stack frame, suppressed throwables without
     * frames, and a single level of cause with its frames.
     */
    public static void error(Exception exception) {
        StringBuilder sb = new StringBuilder();
        sb.append("Error:");
        sb.append(LINE_SEPARATOR);
        sb.append("Message : ");
        sb.append(exception);
        sb.append(LINE_SEPARATOR);
        StackTraceElement[] stackTraceElementList = exception.getStackTrace();
        for (StackTraceElement item : stackTraceElementList) {
            sb.append("　　at " + item);
            sb.append(LINE_SEPARATOR);
        }
        Throwable[] suppressedList = exception.getSuppressed();
        if (suppressedList.length > 0) {
            for (Throwable item : suppressedList) {
                sb.append(item);
                sb.append(LINE_SEPARATOR);
            }
        }
        Throwable cause = exception.getCause();
        if (cause != null) {
            sb.append("Caused by: ");
            sb.append(cause);
            sb.append(LINE_SEPARATOR);
            StackTraceElement[] causeStackTraceElementList = cause.getStackTrace();
            for (StackTraceElement item : causeStackTraceElementList) {
                sb.append("　　at " + item);
                sb.append(LINE_SEPARATOR);
            }
        }
        Log.e(Constants.LOG_TAG + "-" + Constants.SDK_VERSION, sb.toString());
    }

}

/*
 * Writes tagged log messages to Android logcat and forwards every message to the CrashManager
 * singleton. Each method builds the tag as logTag + "-" + version. It prints through Log only
 * while the shared static isPrinterLog flag is true, then passes the same tag and message or
 * throwable to CrashManager whether or not printing is on. The two error overloads build the same
 * multi-line report of a throwable.
 */
package com.zennerel.extension.common.utils.base;

import android.util.Log;

import com.zennerel.extension.common.manager.CrashManager;

public class BaseLogger {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * 判断是否打印日志
     */
    private static boolean isPrinterLog = true;

    /**
     * The logcat tag and the forwarded tag are both logTag + "-" + version. For example, "Payment"
     * and "1.0.0" give "Payment-1.0.0".
     */
    protected static void log(String logTag, String version, String logMsg) {
        if (isPrinterLog) {
            Log.i(logTag + "-" + version, logMsg);
        }
        // This runs outside the flag check, so setPrinterLog(false) silences logcat only and the
        // message is still forwarded.
        CrashManager.getInstance().log(logTag + "-" + version, logMsg);
    }

    /**
     * Same flow as log, but at debug level both in logcat and in the CrashManager call.
     */
    protected static void debug(String logTag, String version, String logMsg) {
        if (isPrinterLog) {
            Log.d(logTag + "-" + version, logMsg);
        }
        CrashManager.getInstance().debug(logTag + "-" + version, logMsg);
    }


    /**
     * Builds the report in this order: the throwable's toString, one indented "at" line per stack
     * frame, each suppressed throwable's toString, then one level of cause with its frames; a
     * cause's own cause is not printed. For an exception with two frames, no cause and nothing
     * suppressed, the text is four lines: "Error:", the message line and two "at" lines.
     */
    protected static void error(String logTag, String version, Exception exception) {
        if (isPrinterLog) {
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
            // Suppressed throwables add only their toString line, without stack frames.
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
            Log.e(logTag + "-" + version, sb.toString());
        }
        CrashManager.getInstance().error(logTag + "-" + version, exception);
    }

    /**
     * The compiler picks this overload when the argument's static type is Error; the report is
     * built exactly as in the Exception overload.
     */
    protected static void error(String logTag, String version, Error exception) {
        if (isPrinterLog) {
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
            Log.e(logTag + "-" + version, sb.toString());
        }

        CrashManager.getInstance().error(logTag + "-" + version, exception);
    }

    /**
     * 设置日志是否输出
     *
     * @param bool 是否输出日志
     */
    public static void setPrinterLog(boolean bool) {
        // The flag is static, so this applies to every later call under any tag.
        isPrinterLog = bool;
    }
}

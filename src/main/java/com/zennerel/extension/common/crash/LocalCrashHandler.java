/*
 * Keeps crash reports for the process across restarts. init loads the reports saved by the last
 * run from shared preferences into crashList and clears the stored copy. uncaughtException formats
 * the failing thread and throwable with buildCrashData, appends the report, writes the whole list
 * back in its toString form and kills the process. The cache round trip depends on every report
 * starting with "Time : ", which buildCrashData guarantees. init must run first, because
 * uncaughtException writes through the context that init stores.
 */
package com.zennerel.extension.common.crash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.zennerel.extension.common.utils.Logger;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LocalCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    private static volatile LocalCrashHandler instance;

    private Context mContext;
    private Activity mActivity;
    private final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Holds the reports from the previous run plus any added now, so each save rewrites all of
     * them, not only the newest.
     */
    private final List<String> crashList = new ArrayList<>();

    private LocalCrashHandler() {
    }

    /**
     * 获取单例
     *
     * @return instance
     */
    public static LocalCrashHandler getInstance() {
        if (instance == null) {
            synchronized (LocalCrashHandler.class) {
                if (instance == null) {
                    instance = new LocalCrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        Logger.log("init Local Crash");
        mContext = context;
        String crashData = SharedPreferencesUtils.loadCacheData(mContext, "ExtensionCommon", "CrashData", "");
        Logger.log("Crash Data : " + crashData);
        if (!TextUtils.isEmpty(crashData)) {
            // cached value is a List.toString(), strip the surrounding brackets
            String substring = crashData.substring(1, crashData.length() - 1);
            // List.toString joins with ", " and every report starts with "Time : ", so the list is
            // split only there; a comma inside a report stays in it.
            crashList.addAll(Arrays.asList(substring.split(", (?=Time : )")));
            // Clearing the stored copy right after loading means the old reports live only in
            // crashList until the next crash saves them again.
            SharedPreferencesUtils.saveCacheData(mContext, "ExtensionCommon", "CrashData", "");
        }
    }

    /**
     * The report is saved before the process is killed; no earlier handler is called, so the
     * platform's default crash handling does not run after this.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.log("========== uncaughtException ==========");
        String crashData = buildCrashData(t, e);
        crashList.add(crashData);
        SharedPreferencesUtils.saveCacheData(mContext, "ExtensionCommon", "CrashData", crashList.toString());
        Process.killProcess(Process.myPid());
    }

    @SuppressLint("SimpleDateFormat")
    private String buildCrashData(Thread t, Throwable e) {
        StringBuilder result = new StringBuilder();
        // A new SimpleDateFormat is made per call; its pattern gives local time to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String crashTime = format.format(new Date(System.currentTimeMillis()));
        result.append("Time : ");
        result.append(crashTime);
        result.append(LINE_SEPARATOR);
        result.append("Thread : ");
        result.append(t.getName());
        result.append(LINE_SEPARATOR);
        result.append(e);
        result.append(LINE_SEPARATOR);
        StackTraceElement[] stackTrace = e.getStackTrace();
        for (StackTraceElement traceElement : stackTrace) {
            // Each frame line is indented with two wide spaces before "at".
            result.append("　　at ").append(traceElement);
            result.append(LINE_SEPARATOR);
        }
        Throwable[] suppressed = e.getSuppressed();
        if (suppressed.length > 0) {
            for (Throwable throwable : suppressed) {
                result.append(throwable);
                result.append(LINE_SEPARATOR);
            }
        }
        // Only the direct cause and its frames are written; a cause of that cause is not followed.
        Throwable cause = e.getCause();
        if (cause != null) {
            result.append("Caused by: ");
            result.append(cause);
            result.append(LINE_SEPARATOR);
            StackTraceElement[] causeStackTrace = cause.getStackTrace();
            for (StackTraceElement element : causeStackTrace) {
                result.append("　　at ").append(element);
                result.append(LINE_SEPARATOR);
            }
        }
        return result.toString();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}

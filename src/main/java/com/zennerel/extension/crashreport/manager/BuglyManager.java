/*
 * Sets up the Bugly crash reporting library from configuration values, then relays tags, messages
 * and throwables to it. A lazily created singleton holds the Activity passed to initBugly. Before
 * calling the library, every relay method checks that this Activity is set and that
 * CrashReportConfigs.isShowBugly still returns true, so nothing reaches the library until
 * initBugly has run with reporting enabled.
 */
package com.zennerel.extension.crashreport.manager;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;

import com.zennerel.extension.crashreport.utils.Logger;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyManager {

    public static volatile BuglyManager instance;

    public Activity mActivity;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static BuglyManager getInstance() {
        if (instance == null) {
            synchronized (BuglyManager.class) {
                if (instance == null) {
                    instance = new BuglyManager();
                }
            }
        }
        return instance;
    }


    public void initBugly(Activity activity, String deviceId) {

        // This is logged before the enable check, so it appears even when reporting is off.
        Logger.log("initBugly --> deviceId : " + deviceId);

        // Returning here leaves mActivity unset, so the relay methods below skip the library.
        if (!CrashReportConfigs.isShowBugly(activity)) {
            return;
        }

        mActivity = activity;

        String appId = CrashReportConfigs.getBuglyAppId(activity);

        String appChannel = CrashReportConfigs.getBuglyAppChannel(activity);

        String appVersion = CrashReportConfigs.getBuglyAppVersion(activity);

        boolean debug = CrashReportConfigs.isBuglyDebug(activity);

        if (debug) {
            Logger.log(String.format("bugly params ===> appId = %s, appVersion = %s, appChannel = %s",
                    appId, appVersion, appChannel));
        }

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(activity);

        strategy.setAppChannel(appChannel);

        strategy.setAppVersion(appVersion);

        strategy.setAppPackageName(activity.getPackageName());

        strategy.setDeviceModel(Build.MODEL);

        strategy.setDeviceID(deviceId);

        // The application context is passed, not the Activity; an absent app id arrives here as an
        // empty string, not null, because of CrashReportConfigs.
        CrashReport.initCrashReport(activity.getApplicationContext(), appId, debug, strategy);


    }

    public void log(String tag, String message) {
        if (mActivity != null) {
            if (CrashReportConfigs.isShowBugly(mActivity)) {
                BuglyLog.i(tag, message);
            }
        }
    }

    /**
     * Writes to logcat through Logger before the checks, so the local line appears even when
     * reporting is off; only the throwable's localized message is sent, not its stack trace.
     */
    public void error(String tag, Exception exception) {
        Logger.log("error --> " + exception);
        if (mActivity != null) {
            if (CrashReportConfigs.isShowBugly(mActivity)) {
                BuglyLog.e(tag, exception.getLocalizedMessage());
            }
        }
    }

    public void error(String tag, Error exception) {
        Logger.log("error --> " + exception);
        if (mActivity != null) {
            if (CrashReportConfigs.isShowBugly(mActivity)) {
                BuglyLog.e(tag, exception.getLocalizedMessage());
            }
        }
    }

    public void debug(String tag, String message) {
        if (mActivity != null) {
            if (CrashReportConfigs.isShowBugly(mActivity)) {
                BuglyLog.d(tag, message);
            }
        }
    }

    /**
     * Turns on the library's JavaScript monitor for the given WebView, behind the same two guards
     * as the logging methods.
     */
    public void addJavaScriptsCrashReport(WebView webView) {
        Logger.log("addJavaScriptsCrashReport");
        if (mActivity != null) {
            if (CrashReportConfigs.isShowBugly(mActivity)) {
                CrashReport.setJavascriptMonitor(webView, true);
            }
        }
    }
}

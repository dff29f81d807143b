package com.zennerel.extension.crashreport.manager;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;

import com.zennerel.extension.crashreport.utils.Logger;

import d.o.a.d.b_2;
import d.o.a.d.c_2;

/**
 * Holds the activity from the last enabled initBugly call. Until then every reporting method does
 * nothing.
 */
public class BuglyManager {

    public static volatile BuglyManager instance;

    public Activity mActivity;

    /**
     * Double-checked lazy singleton. The volatile field makes the created instance visible to
     * other threads.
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

        Logger.log("initBugly --> deviceId : " + deviceId);

        // When the showBugly flag is off, mActivity stays unset and the later calls stay no-ops.
        if (!CrashReportConfigs.isShowBugly(activity)) {
            return;
        }

        mActivity = activity;

        String appId = CrashReportConfigs.getBuglyAppId(activity);

        String appChannel = CrashReportConfigs.getBuglyAppChannel(activity);

        String appVersion = CrashReportConfigs.getBuglyAppVersion(activity);

        boolean debug = CrashReportConfigs.isBuglyDebug(activity);

        if (debug) {
            // This runs only with the debug flag, since it writes the app id to logcat.
            Logger.log(String.format("bugly params ===> appId = %s, appVersion = %s, appChannel = %s",
                    appId, appVersion, appChannel));
        }

        c_2.c_3 strategy = new c_2.c_3(activity);

        strategy.w(appChannel);

        strategy.z(appVersion);

        strategy.x(activity.getPackageName());

        strategy.F(Build.MODEL);

        strategy.E(deviceId);

        c_2.w(activity.getApplicationContext(), appId, debug, strategy);


    }

    /**
     * The showBugly flag is re-read from metadata on every call, not cached at init.
     */
    public void log(String tag, String message) {
        if (mActivity != null) {
            if (CrashReportConfigs.isShowBugly(mActivity)) {
                b_2.f(tag, message);
            }
        }
    }

    /**
     * Only the localized message is forwarded, not the stack trace. A null exception throws only
     * when reporting is enabled.
     */
    public void error(String tag, Exception exception) {
        Logger.log("error --> " + exception);
        if (mActivity != null) {
            if (CrashReportConfigs.isShowBugly(mActivity)) {
                b_2.b(tag, exception.getLocalizedMessage());
            }
        }
    }

    public void error(String tag, Error exception) {
        Logger.log("error --> " + exception);
        if (mActivity != null) {
            if (CrashReportConfigs.isShowBugly(mActivity)) {
                b_2.b(tag, exception.getLocalizedMessage());
            }
        }
    }

    public void debug(String tag, String message) {
        if (mActivity != null) {
            if (CrashReportConfigs.isShowBugly(mActivity)) {
                b_2.a(tag, message);
            }
        }
    }

    /**
     * A null webView is passed through unchanged.
     */
    public void addJavaScriptsCrashReport(WebView webView) {
        Logger.log("addJavaScriptsCrashReport");
        if (mActivity != null) {
            if (CrashReportConfigs.isShowBugly(mActivity)) {
                c_2.X(webView,true);
            }
        }
    }
}

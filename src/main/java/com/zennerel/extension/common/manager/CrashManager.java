/*
 * Sets up crash reporting in two stages. applicationOnCreate installs LocalCrashHandler as the
 * process-wide default uncaught exception handler. init is called later with an activity; it reads
 * the showBugly switch and, when the switch is on, loads an optional manager class by name and
 * initialises it through reflection. The log, debug, error and WebView methods forward to that
 * manager only when init succeeded and otherwise do nothing, so callers need not know whether the
 * class is packaged.
 */
package com.zennerel.extension.common.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import com.zennerel.extension.common.crash.LocalCrashHandler;
import com.zennerel.extension.common.utils.Logger;
import com.zennerel.extension.common.utils.UdIdUtils;

import java.lang.reflect.Method;

public class CrashManager {

    private static volatile CrashManager instance;

    /**
     * Set only by init when the switch is on; the forwarding methods check both this field and
     * buglyInstance before any reflective call.
     */
    private Class<?> buglyManager;
    private boolean isShowBugly = false;
    private Object buglyInstance;

    private CrashManager() {
    }

    public static CrashManager getInstance() {
        if (instance == null) {
            synchronized (CrashManager.class) {
                if (instance == null) {
                    instance = new CrashManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, String mergeAppId) {
        Logger.log("init --> Activity : " + activity + " , Merge AppId : " + mergeAppId);
        isShowBugly = CommonConfigs.isShowBugly(activity);
        Logger.log("initBugly --> isShowBugly : " + isShowBugly);
        if (isShowBugly) {
            try {
                // Loaded by name, so this module has no compile-time dependency on it; a
                // ClassNotFoundException lands in the catch below and leaves buglyManager null, so
                // the forwarding methods do nothing.
                buglyManager = Class.forName("com.zennerel.extension.crashreport.manager.BuglyManager");
                Logger.log("Bugly --> BuglyManager : " + buglyManager);
                Method getInstance = buglyManager.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                // The receiver is null because getInstance is static.
                buglyInstance = getInstance.invoke(null);
                Logger.log("Bugly --> getInstance : " + buglyInstance);
                if (buglyManager != null && buglyInstance != null) {
                    Method init = buglyManager.getDeclaredMethod("initBugly", Activity.class, String.class);
                    init.setAccessible(true);
                    // The second argument is an id from UdIdUtils.createUdId for this activity.
                    init.invoke(buglyInstance, activity, UdIdUtils.createUdId(activity));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the optional manager loaded.
        LocalCrashHandler.getInstance().setActivity(activity);
    }

    /**
     * Loads the previous run's saved reports before installing the handler, so they are already in
     * the list if a crash happens at once.
     */
    public void applicationOnCreate(Application app) {
        Logger.log("Application onCreate --> Application : " + app);
        LocalCrashHandler.getInstance().init(app.getApplicationContext());
        // Replaces any default handler already set for all threads in the process.
        Thread.setDefaultUncaughtExceptionHandler(LocalCrashHandler.getInstance());

    }

    public void addJavaScriptsCrashReport(WebView webView) {
        Logger.log("addJavaScriptsCrashReport");
        try {
            if (isShowBugly && buglyManager != null && buglyInstance != null) {
                // The method is looked up on each call; any failure is printed and swallowed.
                Method addJavaScriptsCrashReport = buglyManager.getDeclaredMethod("addJavaScriptsCrashReport", WebView.class);
                addJavaScriptsCrashReport.setAccessible(true);
                addJavaScriptsCrashReport.invoke(buglyInstance, webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void log(String tag, String msg) {
        try {
            if (isShowBugly && buglyManager != null && buglyInstance != null) {
                Method log = buglyManager.getDeclaredMethod("log", String.class, String.class);
                log.setAccessible(true);
                log.invoke(buglyInstance, tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void debug(String tag, String msg) {
        try {
            if (isShowBugly && buglyManager != null && buglyInstance != null) {
                Method debug = buglyManager.getDeclaredMethod("debug", String.class, String.class);
                debug.setAccessible(true);
                debug.invoke(buglyInstance, tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void error(String tag, Exception e) {
        try {
            if (isShowBugly && buglyManager != null && buglyInstance != null) {
                Method error = buglyManager.getDeclaredMethod("error", String.class, Exception.class);
                error.setAccessible(true);
                error.invoke(buglyInstance, tag, e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A separate overload because Error is not an Exception; it looks up an error method that
     * takes Error rather than Exception.
     */
    public void error(String tag, Error e) {
        try {
            if (isShowBugly && buglyManager != null && buglyInstance != null) {
                Method error = buglyManager.getDeclaredMethod("error", String.class, Error.class);
                error.setAccessible(true);
                error.invoke(buglyInstance, tag, e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}

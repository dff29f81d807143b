/*
 * Reads crash reporting settings by key through MetaDataUtils.getMetaData and turns missing values
 * into defaults: false for the two flags and an empty string for the three text settings.
 */
package com.zennerel.extension.crashreport.manager;

import android.content.Context;

import com.zennerel.extension.crashreport.models.MetaData;
import com.zennerel.extension.common.utils.MetaDataUtils;

public class CrashReportConfigs {

    public static boolean isShowBugly(Context context) {

        String showBugly = MetaDataUtils.getMetaData(context, MetaData.SHOW_BUGLY);

        if (showBugly != null) {
            // Only "true" in any letter case enables the flag; for example, "TRUE" gives true,
            // while "yes" or "1" gives false.
            return "true".equalsIgnoreCase(showBugly);
        }

        return false;
    }

    public static String getBuglyAppId(Context context) {

        String buglyAppId = MetaDataUtils.getMetaData(context, MetaData.BUGLY_APP_ID);

        // Callers get an empty string, never null, when the key has no value; the channel and
        // version getters follow the same rule.
        if (buglyAppId == null) {
            buglyAppId = "";
        }

        return buglyAppId;
    }

    public static String getBuglyAppChannel(Context context) {

        String buglyAppChannel = MetaDataUtils.getMetaData(context, MetaData.BUGLY_APP_CHANNEL);

        if (buglyAppChannel == null) {
            buglyAppChannel = "";
        }

        return buglyAppChannel;
    }

    public static String getBuglyAppVersion(Context context) {

        String buglyAppVersion = MetaDataUtils.getMetaData(context, MetaData.BUGLY_APP_VERSION);

        if (buglyAppVersion == null) {
            buglyAppVersion = "";
        }

        return buglyAppVersion;
    }

    /**
     * Parsed the same way as isShowBugly; a true value turns on the library's debug mode and the
     * parameter logging in initBugly.
     */
    public static boolean isBuglyDebug(Context context) {

        String buglyDebug = MetaDataUtils.getMetaData(context, MetaData.BUGLY_DEBUG);

        if (buglyDebug != null) {
            return "true".equalsIgnoreCase(buglyDebug);
        }

        return false;
    }

}

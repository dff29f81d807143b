/*
 * Key names that CrashReportConfigs passes to MetaDataUtils.getMetaData, one for each setting it
 * reads: the enable flag, app id, channel, version and debug flag.
 */
package com.zennerel.extension.crashreport.models;

public class MetaData {
    public static final String SHOW_BUGLY = "showBugly";
    public static final String BUGLY_APP_ID = "MergeBuglyAppId";
    public static final String BUGLY_APP_CHANNEL = "MergeBuglyAppChannel";
    public static final String BUGLY_APP_VERSION = "MergeBuglyAppVersion";
    public static final String BUGLY_DEBUG = "MergeBuglyDebug";
}

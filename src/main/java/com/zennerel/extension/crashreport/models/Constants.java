/*
 * Fixed identifiers for the crash report module; Logger joins LOG_TAG and SDK_VERSION into its
 * tag.
 */
package com.zennerel.extension.crashreport.models;

public class Constants {

    public static final String SDK_VERSION = "1.0.0";

    public static final String LOG_TAG = "CrashReport";

    public static final String ShareFileName = "ExtensionCrashReport";
}

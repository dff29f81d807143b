/*
 * Tag and version strings that the permission module's Logger attaches to each message.
 */
package com.zennerel.extension.permission.models;

public class Constants {

    public static final String LOG_TAG = "Permission";
    public static final String SDK_VERSION = "1.0.0";

}

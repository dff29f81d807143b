/*
 * Holds the log tag and SDK version string that the networking logger passes along.
 */
package com.zennerel.extension.net.models;

public class Constants {
    public static final String SDK_VERSION = "2.0.1";

    public static final String LOG_TAG = "NetWork";
}

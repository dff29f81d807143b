/*
 * Fixed log tag and version strings that identify the payment module.
 */
package com.zennerel.extension.payment.models;

public class Constants {
    public static final String SDK_VERSION = "1.0.0";
    public static final String LOG_TAG = "Payment";
}

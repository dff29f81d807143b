/*
 * Meta-data keys that TreatyConfigs reads for the company and SDK short names.
 */
package com.zennerel.extension.treaty.models;

public class MetaData {

    public static final String COMPANY = "Company";
    public static final String SDK_NAME = "SdkName";

}

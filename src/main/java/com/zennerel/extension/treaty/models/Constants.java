/*
 * Logging tag and version for the treaty module, plus a format template for each agreement page
 * address. Each template takes the showBack value as %1$s, the SDK short name as %2$s and the
 * company as %3$s. Only the union template also takes an app id, as %4$s.
 */
package com.zennerel.extension.treaty.models;

public class Constants {

    public static final String LOG_TAG = "Treaty";
    public static final String SDK_VERSION = "1.0.0";
    public static final String UNION_TREATY_URL = "https://iqd.sdkportal.example/sdk_turn_url.php?showBack=%1$s&buoy=1&short_name=%2$s&company=%3$s&appid=%4$s&type=xieyiPlat";
    public static final String USER_TREATY_URL = "https://m.sdkportal.example/xieyi/33347.html?showBack=%1$s&buoy=1&short_name=%2$s&company=%3$s";
    public static final String USER_PRIVACY_URL = "https://m.sdkportal.example/xieyi/88931.html?showBack=%1$s&buoy=1&short_name=%2$s&company=%3$s";
    public static final String VIRTUAL_CURRENCY_URL = "https://m.sdkportal.example/xieyi/55995.html?showBack=%1$s&buoy=1&short_name=%2$s&company=%3$s";
    public static final String DATA_SHARING_URL = "https://m.sdkportal.example/xieyi/97677.html?showBack=%1$s&buoy=1&short_name=%2$s&company=%3$s";
    public static final String USER_INFO_MANIFEST_URL = "https://m.sdkportal.example/xieyi/97676.html?showBack=%1$s&buoy=1&short_name=%2$s&company=%3$s";

}

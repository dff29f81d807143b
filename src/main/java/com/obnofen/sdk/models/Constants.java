/*
 * Fixed values shared across the SDK: the log tag, the local database and table names with the
 * schema version, the preferences file name, the API base address, the SDK version and URL
 * templates for web pages.
 */
package com.obnofen.sdk.models;

public class Constants {
    public static final String LOG_TAG = "Base6kw";
    public static final String SQL_NAME            = "localaccount.db";
    public static final String SQL_TABLE_USER_ACCOUNT_NAME = "t_accountlist";
    public static final String SQL_TABLE_ORDER_RECORD      = "t_order_record";            // 保存订单表名
    /**
     * Schema version of the local database file named above.
     */
    public static final int SQL_VERSION = 2;

    /*  SP文件名    */
    public final static String ShareFileName = "Base6kw";

    /*    非合作SDK要改的地方(URL)    */
    public static final String API_REQUEST_URL                           = "https://api.sdk.example";                    // 接口请求地址

    public static final String SDK_VERSION = "5.1.0";

    public static final int RED_BAG_WECHAT_BINDING = 1281;

    /*    公用H5链接拼接参数    */
    public static final String SDK_COMMON_H5_URL_TEMPLATE = "https://api.sdk.example/sdk_turn_url.php?type=%s";
    /**
     * Appended after the type template, it fills username, sid, appid, deviceId and sign, in that
     * order.
     */
    public static final String SDK_COMMON_H5_URL_PARAMS_TEMPLATE = "&username=%s&sid=%s&appid=%s&deviceId=%s&sign=%s";

    public final static String KEY_USER_PRIVACY_URL = "userPrivacyUrl" ;
    public final static String KEY_USER_INFO_MANIFEST_URL = "userInfoManifestUrl" ;
    public final static String KEY_DATA_SHARING_URL = "dataSharingUrl" ;
    public final static String KEY_USER_TREATY_URL = "userTreatyUrl" ;

    /*  请求服务项目正式地址模板 */
    public static String TREATY_URL_TEMPLATE = "%1$s?showBack=%2$s&buoy=1&short_name=%3$s&company=%4$s";
}

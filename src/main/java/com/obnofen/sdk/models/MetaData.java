/*
 * Key names for reading three settings: the implementing proxy class name, the auto-login flag and
 * the phone authentication key.
 */
package com.obnofen.sdk.models;

public class MetaData {
    /**
     * 实现SDK的代理类名
     */
    public static final String IMPL_SDK_PROXY_NAME = "ImplSdkProxyName";

    /**
     * 是否自动登录
     */
    public static final String IS_AUTO_LOGIN = "isAutoLogin";

    /**
     * aliyun认证Key
     */
    public static final String ALIYUN_AUTH_PHONE_KEY = "aliyunPhoneKey";
}

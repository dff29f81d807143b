/*
 * Lists payment channels, each pairing a value code with a display name, and sorts codes into
 * Alipay and WeChat families.
 */
package com.zennerel.extension.payment.models;

import android.text.TextUtils;

/**
 * 支付渠道
 */
public enum PayChannel {
    /**
     * http支付
     */
    H5("H5", "0"),
    /**
     * 内置支付
     */
    InApp("App", "1"),
    /**
     * 微信支付
     */
    WeChat("2", "微信支付"),
    /**
     * 支付宝
     */
    Alipay("3", "支付宝"),
    /**
     * iPayNow微信-H5支付
     */
    IPayNowWeChatH5("9", "微信支付"),
    /**
     * iPayNow微信-App支付
     */
    IPayNowWeChatApp("10", "微信支付"),
    /**
     * iPayNow支付宝-H5支付
     */
    IPayNowAlipayH5("19", "支付宝"),
    /**
     * iPayNow支付宝-App支付
     */
    IPayNowAlipayApp("23", "支付宝");

    public final String value;

    /**
     * Distinct from Enum.name(), which returns the constant identifier such as IPayNowAlipayApp;
     * getName returns this display text instead.
     */
    public final String name;

    PayChannel(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares value codes rather than constants, so Alipay, IPayNowAlipayH5 and IPayNowAlipayApp
     * return true through codes 3, 19 and 23.
     */
    public boolean isAlipayChannel() {
        return TextUtils.equals(value, Alipay.value)
                || TextUtils.equals(value, IPayNowAlipayH5.value)
                || TextUtils.equals(value, IPayNowAlipayApp.value);
    }

    /**
     * Same scheme with codes 2, 9 and 10; H5 and InApp fall into neither family.
     */
    public boolean isWechatChannel() {
        return TextUtils.equals(value, WeChat.value)
                || TextUtils.equals(value, IPayNowWeChatH5.value)
                || TextUtils.equals(value, IPayNowWeChatApp.value);
    }
}

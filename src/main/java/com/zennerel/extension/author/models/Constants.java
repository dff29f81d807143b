/*
 * String constants for logging, the preferences file, the SDK version and the asset paths of the
 * channel splash images.
 */
package com.zennerel.extension.author.models;

/**
 * PreAuthor Constants
 */
public class Constants {
    // 常量
    public static final String LOG_TAG = "PreAuthor";
    public static final String ShareFileName = "ExtensionPreAuthor";

    // PreAuthor 版本号
    public static final String SDK_VERSION = "2.0.0";

    // PreAuthor 渠道闪屏图
    public static final String CHANNEL_SPLASH_PORTRAIT = "splash/channel_splash_portrait.png";
    /**
     * Asset paths opened by showChannelSplashPng, landscape or portrait by the current screen
     * orientation.
     */
    public static final String CHANNEL_SPLASH_LANDSCAPE = "splash/channel_splash_landscape.png";

    public static final String HTTP_FLOAT_DIALOG = "http://qd.sdk.example/sdk_turn_url.php?type=";
}

package com.zennerel.extension.author.models;

/**
 * MetaData
 */
public class MetaData
{
    // Channel 闪屏开关
    public static final String CHANNEL_SPLASH_PNG = "ChannelSplashPng";
    // Channel 闪屏 Activity , 开关打开 , 优先检测
    public static final String CHANNEL_SPLASH_ACTIVITY = "ChannelSplashActivity";


    // PreAuthor
    public static final String PRE_AUTHORIZATION = "PreAuthorization";


    // MetaData
    public static final String IS_DEMO_TEST = "isDemoTest";
    /**
     * Read through MetaDataUtils.getMetaData. PreAuthorConfigs returns an empty string for either
     * key when it is missing.
     */
    public static final String SDK_NAME = "SdkName";
    public static final String COMPANY = "Company"; // 开发公司名称

    // 游戏 Activity
    public static final String GAME_ACTIVITY = "GAME_ACTIVITY"; // Game Activity
}

/*
 * Reads pre-authorization settings as string meta-data values by key through MetaDataUtils and
 * turns each into a boolean or a string. Every reader catches any exception, logs it and falls
 * back to its default, so callers such as ActivityPresenter and PreAuthorActivity can branch on
 * the result without handling errors.
 */
package com.zennerel.extension.author.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zennerel.extension.author.models.MetaData;
import com.zennerel.extension.author.utils.Logger;
import com.zennerel.extension.common.utils.MetaDataUtils;

/**
 * PreAuthor SDK Configs
 */
public class PreAuthorConfigs
{
    // 闪屏 ⚡
    public static boolean isChannelSplashPng(Context context)
    {
        try
        {
            String data = MetaDataUtils.getMetaData(context, MetaData.CHANNEL_SPLASH_PNG);
            if (data != null)
            {
                // Only a case-insensitive "true" enables it; any other value, a missing key or an
                // error gives false.
                return "true".equalsIgnoreCase(data);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        return false;
    }

    public static boolean isChannelSplashActivity(Context context)
    {
        try
        {
            String data = MetaDataUtils.getMetaData(context, MetaData.CHANNEL_SPLASH_ACTIVITY);
            if (data != null)
            {
                // Any non-empty value counts as on, so the same key both switches the feature and
                // names the activity that getChannelSplashActivity returns.
                return !TextUtils.isEmpty(data);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        return false;
    }

    // Channel SplashActivity
    public static String getChannelSplashActivity(Context context)
    {
        try
        {
            String data = MetaDataUtils.getMetaData(context, MetaData.CHANNEL_SPLASH_ACTIVITY);
            if (data != null)
            {
                return data;
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        // Empty string when missing or on error, which PreAuthorActivity treats as no channel
        // activity.
        return "";
    }

    // PreAuthor 开关
    public static boolean isPreAuthorization(Context context)
    {
        try
        {
            String data = MetaDataUtils.getMetaData(context, MetaData.PRE_AUTHORIZATION);
            if (data != null)
            {
                // A present value other than "true" in any case turns consent off, but a missing
                // key or an exception falls through to true below.
                return "true".equalsIgnoreCase(data);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        return true;
    }


    // Company
    public static String getCompany(Context context)
    {
        try
        {
            String data = MetaDataUtils.getMetaData(context, MetaData.COMPANY);
            if (data != null)
            {
                return data;
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        // Company and SDK name give an empty string rather than null when absent.
        return "";
    }

    // SDKName
    public static String getSdkName(Context context)
    {
        try
        {
            String data = MetaDataUtils.getMetaData(context, MetaData.SDK_NAME);
            if (data != null)
            {
                return data;
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        return "";
    }

    // Demo 测试 , 默认否
    public static boolean isDemoTest(Context context)
    {
        try
        {
            String data = MetaDataUtils.getMetaData(context, MetaData.IS_DEMO_TEST);
            if (data != null)
            {
                // When true, jumpToGame starts the fixed demo game class instead of the configured
                // one.
                return "true".equalsIgnoreCase(data);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        return false;
    }
}

/*
 * Reads the SDK's manifest switches, the channel application proxy name and the server base URL,
 * and reads one cached flag from shared preferences. Every boolean here falls back to false when
 * its value is missing or reading it fails.
 */
package com.zennerel.sdk.manager;

import android.content.Context;

import com.zennerel.extension.common.utils.MetaDataUtils;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;
import com.zennerel.sdk.models.Constants;
import com.zennerel.sdk.models.MetaData;
import com.zennerel.sdk.utils.Logger;

/**
 * The SDK's switches in the manifest's meta-data; a switch is on only when its value is "true".
 */
public class MergeConfigs {

    /**
     * A missing key reaches equalsIgnoreCase as null and gives false, as does any exception.
     * Unlike the permission switches, there is no per-key default, and "TRUE" also counts as on.
     */
    private static boolean isTrue(Context context, String key) {
        try {
            return "true".equalsIgnoreCase(MetaDataUtils.getMetaData(context, key));
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    public static boolean isShowAdvertise(Context context) {
        return isTrue(context, MetaData.SHOW_ADVERTISE);
    }

    public static boolean isShowReInitDialog(Context context) {
        return isTrue(context, MetaData.SHOW_RE_INIT_DIALOG);
    }

    public static boolean isGameEmergency(Context context) {
        return isTrue(context, MetaData.GAME_EMERGENCY);
    }

    public static boolean isShowShare(Context context) {
        return isTrue(context, MetaData.SHOW_SHARE);
    }

    public static boolean isShellGame(Context context) {
        return isTrue(context, MetaData.IS_SHELL_GAME);
    }

    public static String getChannelSdkApplicationProxy(Context context) {
        return MetaDataUtils.getMetaData(context, MetaData.CHANNEL_SDK_APPLICATION_PROXY_NAME);
    }

    /**
     * The merge server's base URL.
     */
    public static String getDomainName(Context context) {
        return MetaDataUtils.getMetaData(context, MetaData.DOMAIN_NAME);
    }

    /**
     * Reads the boolean "hasPostActivate" from the SDK's preference file. It is false until
     * something stores true, and also false when the read fails.
     */
    public static boolean hasPostActivate(Context context) {
        try {
            return SharedPreferencesUtils.loadCacheData(context, Constants.ShareFileName, "hasPostActivate", Boolean.FALSE);
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }
}

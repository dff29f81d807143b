/*
 * Reads feature switches from manifest meta-data through MetaDataUtils and cached values from the
 * "ExtensionCommon" shared preferences. Each method returns a fixed default when the value is
 * absent or, where it catches, when reading throws.
 */
package com.zennerel.extension.common.manager;

import android.content.Context;

import com.zennerel.extension.common.utils.Logger;
import com.zennerel.extension.common.utils.MetaDataUtils;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;

public class CommonConfigs {

    /**
     * Only the text "true", in any case, turns the switch off-to-on when present; a missing entry
     * or an exception returns true, so the feature is on unless it is set otherwise.
     */
    public static boolean isGetOaIdOnPreAuthor(Context context) {
        try {
            String result = MetaDataUtils.getMetaData(context, "GetOaIdOnPreAuthor");
            if (result != null) {
                return "true".equalsIgnoreCase(result);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return true;
    }

    public static boolean isRequestPermissionOnPreAuthor(Context context) {
        try {
            String result = MetaDataUtils.getMetaData(context, "RequestPermissionOnPreAuthor");
            if (result != null) {
                return "true".equalsIgnoreCase(result);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return true;
    }


    public static boolean isPrintLogger(Context context) {
        try {
            String result = MetaDataUtils.getMetaData(context, "ShowLog");
            if (result != null) {
                return "true".equalsIgnoreCase(result);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return true;
    }


    /**
     * Defaults to false both when nothing is cached and when loading fails.
     */
    public static boolean hasActiveApp(Context context) {
        boolean hasActive = false;
        try {
            hasActive = SharedPreferencesUtils.loadCacheData(context, "ExtensionCommon", "hasActiveApp", false);
            Logger.log("hasActiveApp : " + hasActive);
        } catch (Exception e) {
            Logger.error(e);
        }
        return hasActive;
    }

    /**
     * Falls back to the same fixed string whether the key is absent or loading throws.
     */
    public static String loadImei(Context context) {
        String imei = "0000000000000";
        try {
            imei = SharedPreferencesUtils.loadCacheData(context, "ExtensionCommon", "imeiCode", "0000000000000");
            Logger.log("imeiCode : " + imei);
        } catch (Exception e) {
            Logger.error(e);
        }
        return imei;
    }

    /**
     * Unlike the other switches, this one defaults to false and has no try block, so an exception
     * from MetaDataUtils reaches the caller.
     */
    public static boolean isShowBugly(Context context) {
        String result = MetaDataUtils.getMetaData(context, "showBugly");
        if (result != null) {
            return "true".equalsIgnoreCase(result);
        }
        return false;
    }
}

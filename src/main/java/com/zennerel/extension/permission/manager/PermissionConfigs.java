package com.zennerel.extension.permission.manager;

import android.content.Context;

import com.zennerel.extension.common.utils.MetaDataUtils;
import com.zennerel.extension.permission.utils.Logger;

/**
 * Manifest switches of the default permission request. A value counts as true only if it equals
 * "true", ignoring case; a missing value gives the default.
 */
public class PermissionConfigs {

    private static boolean isOn(Context context, String key, boolean defaultValue) {
        try {
            String result = MetaDataUtils.getMetaData(context, key);
            if (result != null) {
                return "true".equalsIgnoreCase(result);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return defaultValue;
    }

    /**
     * READ/WRITE_EXTERNAL_STORAGE in the default list (default true).
     */
    public static boolean isRequestExternalStorage(Context context) {
        return isOn(context, "RequestExternalStorage", true);
    }

    /**
     * READ_PHONE_STATE in the default list (default true).
     */
    public static boolean isRequestReadPhoneState(Context context) {
        return isOn(context, "RequestReadPhoneState", true);
    }

    /**
     * Ask only until the app has once been activated (default false: ask every time).
     */
    public static boolean isRequestPermissionActive(Context context) {
        return isOn(context, "RequestPermissionActive", false);
    }
}

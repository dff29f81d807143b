package com.zennerel.extension.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data. Values are given as text: a boolean or number
 * written in the manifest comes back as "true" or "123".
 */
public class MetaDataUtils {

    public static Bundle getAllMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Null when the key is absent.
     */
    public static String getMetaData(Context context, String key) {
        Bundle metaData = getAllMetaData(context);
        if (metaData == null || !metaData.containsKey(key)) {
            return null;
        }
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static String getMetaData(Context context, String key, String defaultValue) {
        String value = getMetaData(context, key);
        return value == null ? defaultValue : value;
    }
}

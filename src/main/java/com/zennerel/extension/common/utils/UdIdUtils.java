package com.zennerel.extension.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A device id made once and kept in preferences, so every call gives the same id.
 */
public class UdIdUtils {

    public static synchronized String createUdId(Context context) {
        String udid = SharedPreferencesUtils.loadCacheData(context, "ExtensionCommon", "udid", "");
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtils.saveCacheData(context, "ExtensionCommon", "udid", udid);
        }
        return udid;
    }
}

/*
 * Writes and reads single values in a named private preferences file. Booleans keep their type,
 * and any other value is stored as its text. loadCacheData chooses getBoolean or getString from
 * the type of the default it is given.
 */
package com.zennerel.extension.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small typed access to private SharedPreferences files. The stored type follows the value saved
 * (or the default read): Boolean, else the value's text.
 */
public class SharedPreferencesUtils {

    public static void saveCacheData(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // putString with null removes the key, so a later load returns the caller's default.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply writes to disk in the background, and a load straight afterwards already sees the
        // new value in memory.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T loadCacheData(Context context, String fileName, String key, T defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Object value;
        // The default decides how the value is read: UdIdUtils passes "" and gets back the saved
        // text.
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else {
            value = sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
        }
        return (T) value;
    }
}

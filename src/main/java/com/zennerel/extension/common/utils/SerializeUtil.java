package com.zennerel.extension.common.utils;

import com.google.gson.Gson;

/**
 * JSON to object through Gson, which follows the fields' SerializedName keys.
 */
public class SerializeUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}

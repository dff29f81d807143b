/*
 * Read-only lookups over a string map; a null map becomes an empty one.
 */
package com.zennerel.sdk.models;

import java.util.HashMap;
import java.util.Map;

/**
 * The developer settings of assets/merge_developer_config.properties.
 */
public class SdkParams {
    private final Map<String, String> params;

    public SdkParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<>() : params;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    /**
     * Trims, then parses, so " 42 " gives 42; a missing key throws NullPointerException and
     * non-numeric text throws NumberFormatException.
     */
    public int getInt(String key) {
        return Integer.parseInt(params.get(key).trim());
    }

    @Override
    public String toString() {
        return "SdkParams" + params;
    }
}

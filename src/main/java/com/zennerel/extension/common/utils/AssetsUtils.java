/*
 * Reads asset files by name, either as one UTF-8 string or parsed as Java properties. I/O errors,
 * including a missing file, reach the caller.
 */
package com.zennerel.extension.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads configuration files shipped under assets/.
 */
public class AssetsUtils {

    /**
     * The whole file as UTF-8 text.
     */
    public static String getAssetsConfig(Context context, String fileName) throws IOException {
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens only after every byte is read, so a multi-byte character split
            // across 4096-byte reads stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A .properties file as a map of its keys and values.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) throws IOException {
        Properties properties = new Properties();
        // Loading through a Reader keeps the UTF-8 text, instead of the ISO-8859-1 that
        // Properties.load(InputStream) assumes.
        properties.load(new StringReader(getAssetsConfig(context, fileName)));
        Map<String, String> map = new HashMap<>();
        // stringPropertyNames skips entries that are not strings. A key repeated in the file keeps
        // its last value.
        for (String name : properties.stringPropertyNames()) {
            map.put(name, properties.getProperty(name));
        }
        return map;
    }
}

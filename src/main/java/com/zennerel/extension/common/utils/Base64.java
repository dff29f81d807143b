package com.zennerel.extension.common.utils;

/**
 * Base64 of the values the servers send (standard alphabet, line breaks allowed).
 */
public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text == null ? "" : text, android.util.Base64.DEFAULT);
    }
}

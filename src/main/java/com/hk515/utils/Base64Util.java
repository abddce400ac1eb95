/*
 * Trims the input, encodes its bytes in the platform default charset, and returns Base64 text on
 * one line with no line breaks.
 */
package com.hk515.utils;

import android.util.Base64;

public class Base64Util {

    /**
     * base64编码
     */
    public static String encodeBase64(String input) {
        input = input.trim();
        byte[] bytes = input.getBytes();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

}

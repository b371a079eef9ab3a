/*
 * Wraps Android's Base64 to encode bytes or a string into a single-line result, and to decode.
 */
package com.zalvolio.college.util;

import android.util.Base64;

/**
 * Base64编码工具类
 */

public class Base64Util {
    public static String encodeBase64(byte[] bt) {
        // DEFAULT breaks the output into lines with newlines; stripping them gives one unbroken
        // string.
        return (Base64.encodeToString(bt, Base64.DEFAULT)).replaceAll("\n", "");
    }

    public static String encodeBase64String(String text) {
        // getBytes() with no argument uses the platform default charset.
        byte[] bt = text.getBytes();
        return (Base64.encodeToString(bt, Base64.DEFAULT)).replaceAll("\n", "");
    }

    public static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}

/*
 * Encodes without line breaks, turning null into ""; decode uses default flags and throws
 * IllegalArgumentException on malformed text.
 */
package com.valvifen.qihoopay.risk;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

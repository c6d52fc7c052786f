package com.torvonix.android.common.utils;

import android.util.Base64;

/**
 * Base64 decoding (flags as android.util.Base64; the String form takes the default alphabet).
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }

    public static byte[] decode(byte[] data, int flags) {
        return Base64.decode(data, flags);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

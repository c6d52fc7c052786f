package com.torvonix.lib.common.util;

public final class ByteUtils {

    private ByteUtils() {
    }

    /** Lower-case hex, two digits per byte. */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}

package com.torvonix.lib.util.codec;

/**
 * The codec of the app's hidden names. Its decoder is not part of this build: decode gives null.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static byte[] decode(byte[] data) {
        return null;
    }
}

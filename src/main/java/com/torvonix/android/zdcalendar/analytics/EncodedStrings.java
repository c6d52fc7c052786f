package com.torvonix.android.zdcalendar.analytics;

/**
 * The channel-check texts in their encoded form (read through ReflectUtil.decodeName). Their
 * encoded values are not part of this build: each is empty, and decodes to nothing.
 */
public final class EncodedStrings {

    public static final String logCategory = "";
    public static final String logAction = "";
    public static final String dialogTitle = "";
    public static final String dialogMessage = "";
    public static final String dialogButton = "";

    private EncodedStrings() {
    }
}

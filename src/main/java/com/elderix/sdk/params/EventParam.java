/*
 * Names the top-level keys of an event object; keyName lowercases with Locale.ROOT, so DEVICE_ID
 * becomes "device_id" under every device locale.
 */
package com.elderix.sdk.params;

public enum EventParam {
    TYPE,
    CAT,
    VERSION,
    TIME,
    DEVICE_ID,
    NT,
    DEBUG,
    PROPS,
    GEO_ID,
    CRYSTAL_ID,
    APP_VERSION,
    SDK_VERSION;

    public static String keyName(EventParam key) {
        return key.toString().toLowerCase(java.util.Locale.ROOT);
    }
}

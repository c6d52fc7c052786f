/*
 * Builds a device identifier from the subscriber id (IMSI) and device id (IMEI) reported by
 * TelephonyManager. Each lookup returns null instead of throwing when the service call fails.
 * getUniqueId replaces any id that is missing or not exactly 15 characters with a fixed
 * 15-character value, so its result is always 30 characters long.
 */
package com.torvonix.android.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceIds {

    public static String getUniqueId(Context context) {
        String imei = getImei(context);
        String imsi = getImsi(context);
        if (imei == null || imei.length() != 15) {
            imei = "000000000000000";
        }
        if(imsi == null || imsi.length() != 15) {
            imsi = "000000000000000";
        }
        // The IMSI comes first, so a missing IMSI with a valid IMEI gives the fixed filler
        // followed by the IMEI.
        return imsi + imei;
    }

    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the lookup, including one from a null service, is swallowed and
            // null is returned.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            // Do nothing
        }
        return imei;
    }

    private static String getImsi(Context context) {
        String imsi = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            // Do nothing
        }
        return imsi;
    }
}

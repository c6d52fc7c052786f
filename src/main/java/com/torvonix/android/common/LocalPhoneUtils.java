package com.torvonix.android.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's own phone numbers, offered as login names.
 */
public final class LocalPhoneUtils {

    private LocalPhoneUtils() {
    }

    /** The SIM's line number, or an empty list when it is unknown. */
    public static List<String> getLocalPhones(Context context) {
        List<String> phones = new ArrayList<String>();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            if (number != null && number.length() > 0) {
                phones.add(number);
            }
        } catch (SecurityException e) {
            // no permission: no numbers
        }
        return phones;
    }
}

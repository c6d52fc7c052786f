/*
 * Holds push-limit data; parseLimitTime reads the optional limit_time field of a push JSON as a
 * long.
 */
package com.torvonix.android.common.push;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushLimit implements Serializable {

    protected String label;

    public static long parseLimitTime(JSONObject json) {
        // Stays 0 when limit_time is missing, null or not convertible to a long, which PushClient
        // treats as no limit.
        long ret = 0;
        if (!json.isNull("limit_time")) {
            try {
                ret = json.getLong("limit_time");
            } catch (JSONException ignored) {
            }
        }
        return ret;
    }

    public final String getLabel() {
        return label;
    }

}

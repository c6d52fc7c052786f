/*
 * Decides whether a clock carries a particular attachment: type 25 attachments are read as JSON
 * arrays and searched for an object whose "type" is 8. One instance is kept per process and bound
 * to the application context.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torvonix.android.zdclock.logic.AlarmChecker;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.TextEntry;

public final class ClockTypeChecker implements AlarmChecker {
    private static AlarmChecker instance;
    private Context context;

    private ClockTypeChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AlarmChecker getInstance(Context context) {
        if (instance == null)
            instance = new ClockTypeChecker(context);

        return instance;
    }

    @Override
    public final boolean isValid(Clock clock) {
        if (clock == null) {
            return false;
        }

        // A null clock or a null attachment list both count as not valid.
        List<TextEntry> attachments = clock.getAttachments();
        if (attachments == null) {
            return false;
        }
        // The catch sits outside both loops, so malformed JSON in any attachment ends the whole
        // scan with false, and later attachments are not checked.
        try {
            for (int j = 0; j < attachments.size(); j++) {
                if (attachments.get(j) != null && attachments.get(j).getType() == 25) {
                    JSONArray jsonArray = new JSONArray(attachments.get(j).getText());
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(k);
                        // optInt returns 0 when "type" is missing, so such objects never match 8;
                        // an element that is not a JSON object makes getJSONObject throw.
                        if (jsonObj.optInt("type") == 8) {
                            return true;
                        } else {
                            continue;
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return false;
    }
}

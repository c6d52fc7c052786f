/*
 * Reads the subscription list stored as a JSON array in AppPreferences and turns each readable
 * element into a Subscription. Parsing is lenient: a bad element is logged and skipped, and an
 * unreadable array gives an empty list, so callers always get a list.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.torvonix.android.zdclock.prefs.AppPreferences;

public final class SubscriptionUtils {
    public static final class Subscription {
        public String uuid = "";
        public String title = "";
        public String iconUrl = "";
        public String description = "";
        public State state = State.UPDATE;

        public static enum State {
            DELETE, EXPIRED, CLOSE, OPEN, UPDATE
        }
    }

    /** 获取所有订阅 */
    public static List<Subscription> getSubscriptions(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        String json = prefs.getClockUpdateInfoJson();
        return parseSubscriptions(json);
    }

    /** 订阅json解析 */
    private static List<Subscription> parseSubscriptions(String json) {
        // Each element needs uuid, title, iconUrl and state; a missing key throws inside the inner
        // try and drops only that element. description is never read, so it stays empty. The
        // UPDATE default never survives parsing, because state is always either overwritten or the
        // element is dropped.
        List<Subscription> subs = new ArrayList<Subscription>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i=0, length=array.length(); i<length; i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    Subscription sub = new Subscription();
                    sub.uuid = object.getString("uuid");
                    sub.title = object.getString("title");
                    sub.iconUrl = object.getString("iconUrl");
                    // valueOf needs the exact, case-sensitive enum name; anything else skips this
                    // entry.
                    sub.state = Subscription.State.valueOf(object.getString("state"));
                    subs.add(sub);
                } catch (Exception e) {
                    Log.w("SubscriptionUtils", "Skipping unreadable subscription entry " + i, e);
                }
            }
        } catch (Exception e) {
            Log.w("SubscriptionUtils", "Unable to read subscriptions", e);
        }
        return subs;
    }

    public static boolean hasSubscriptions(Context context) {
        List<Subscription> subscriptions = getSubscriptions(context);
        // True when at least one element was parsed.
        return subscriptions != null && subscriptions.size() > 0;
    }
}

/*
 * Sends analytics events to two back ends, the Agent library and FlurryAgent, through static
 * methods that share the application context stored by init, so init must run before any method
 * that reads appContext. Deduplication and throttling keep markers in the "upload_pref" shared
 * preferences. logOnceWithPriority stores a boolean per event, key and value. logThrottled stores
 * a last-send time. storeEvent and flushStored hold comma-joined key:value pairs for sending
 * later. A daily liveness config request is guarded by a flag that LivenessCallback clears, and in
 * debug mode events passing through logDebug are buffered in memory until flushDebugLog writes
 * them to external storage.
 */
package com.torvonix.android.zdcalendar.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.torvonix.agent.Agent;
import com.torvonix.agent.util.AgentConfig;
import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.DebugUtil;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.util.IdUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class EventLogger {
    /**
     * Null until init runs; package-visible so LivenessCallback can reach the preferences with it.
     */
    static Context appContext;
    public static String defaultTag;
    /**
     * Set when a liveness request starts and reset by LivenessCallback.onResult whether or not it
     * succeeded, so only one request is outstanding at a time.
     */
    static boolean livenessRequested = false;
    /**
     * Created lazily by logDebug and swapped for an empty builder by each flushDebugLog; stays
     * null while debug is off.
     */
    private static StringBuilder logBuffer;

    static {
        defaultTag = "";
    }

    /**
     * Starts a config request only when none is pending, the network is up, and the HasLogLiveness
     * stamp is not from today. The stamp is written only on a successful callback, so a failed
     * request can be retried by a later call the same day. It is synchronized so two callers can't
     * both pass the flag check.
     */
    public static synchronized void logLivenessIfDue() {
        if (!livenessRequested && NetworkUtils.isNetworkAvailable(appContext) && !CalendarUtils.isSameDay(GlobalPrefs.getGlobalPrefs(appContext)
                .getLong("HasLogLiveness", 0L))) {
            livenessRequested = true;
            Agent.loadOnlineConfig(appContext, "", new LivenessCallback());
        }
    }

    public static void onResume(Activity activity) {
        Agent.onPageResume(activity);
    }

    /**
     * Keeps the application context rather than the passed one, so the static field never holds an
     * Activity. It then starts the agent, registers base info and the crash handler, and runs the
     * daily liveness check.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        AgentConfig.enabled = false;
        Agent.onAppStart(context, "http://stats.example/get_online_config");
        Agent.initBaseInfo(context, ChannelInfo.getAppId(context), CalendarUtils.getChannel(context), "", "");
        Agent.installCrashHandler(context, "");
        logLivenessIfDue();
    }

    public static void logOnce(Context context, String eventName, String key, String value) {
        logOnceWithPriority(context, eventName, key, value, 1);
    }

    /**
     * Sends only the first time this event, key and value combination is seen. The marker key is a
     * plain concatenation: event "open", key "src" and value "a" give "HasLog_opensrca". The
     * marker is committed before the event is sent.
     */
    public static void logOnceWithPriority(Context context, String eventName, String key, String value, int type) {
        ValueProvider constantSupplier = new ConstantSupplier(value);
        String valueToLog = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("upload_pref", 0);
        String prefKey = "HasLog_" + eventName + key;
        String currentValue = constantSupplier.getValue();
        // A missing marker defaults to true, which counts as the first time.
        boolean firstTime = sharedPreferences.getBoolean(prefKey + currentValue, true);
        if (firstTime) {
            sharedPreferences.edit().putBoolean(prefKey + currentValue, false).commit();
        }
        if (firstTime) {
            if (currentValue == null) {
                currentValue = constantSupplier.getValue();
            }
            valueToLog = currentValue;
        }
        // A repeat value, or a null value, leaves valueToLog null, so nothing is sent.
        if (valueToLog != null) {
            logKeyValueWithType(eventName, key, valueToLog, type);
        }
    }

    /**
     * Sends at most once per day for each event, key parts and parameter map. The throttle key is
     * LastLogTime_ plus the event name, the joined parts and the map's string form, so parts
     * {"a","b"} with params {x=1} give "LastLogTime_evab{x=1}". Different parameter values are
     * therefore throttled separately.
     */
    public static void logThrottled(Context context, String eventName, String[] keyParts, ParamProvider paramProvider, int type) {
        boolean due = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("upload_pref", 0);
        String prefKey = "";
        for (int index = 0; index < keyParts.length; index++) {
            prefKey = prefKey + keyParts[index];
        }
        prefKey = "LastLogTime_" + eventName + prefKey;
        Map params = paramProvider.getParams(context);
        prefKey = prefKey + params;
        if (!TimeUtils.isToday(sharedPreferences.getLong(prefKey, 0))) {
            due = true;
        }
        if (due) {
            sharedPreferences.edit().putLong(prefKey, System.currentTimeMillis()).commit();
        }
        if (!due) {
            // Clearing params here is what suppresses the send below when the event already went
            // out today.
            params = null;
        }
        if (params != null) {
            Agent.onEventSimple(appContext, eventName, params, "", type);
            FlurryAgent.logEvent(eventName, params);
        }
    }

    public static void logEventValue(String eventName, String value) {
        logKeyValueWithType(eventName, "", value, 1);
    }

    public static void logKeyValue(String eventName, String key, String value) {
        logKeyValueWithType(eventName, key, value, 1);
    }

    /**
     * Core single-pair sender used by most helpers. It records the pair to the debug log, then
     * sends a one-entry map to both Agent and Flurry with the given type.
     */
    public static void logKeyValueWithType(String eventName, String key, String value, int type) {
        logDebug(eventName, key, value, 0);
        HashMap hashMap = new HashMap(1);
        hashMap.put(key, value);
        Agent.onEventSimple(appContext, eventName, hashMap, "", type);
        FlurryAgent.logEvent(eventName, hashMap);
    }

    public static void logKeyValueTyped(String eventName, String key, String value, int amount) {
        logKeyValueAdCard(eventName, key, value, amount, 1);
    }

    /**
     * Agent receives the amount directly. Flurry instead gets it through FlurryReporter, split
     * against the reminder threshold values, and does not receive the key/value map.
     */
    public static void logKeyValueAdCard(String eventName, String key, String value, int amount, int type) {
        logDebug(eventName, key, value, amount);
        HashMap hashMap = new HashMap(1);
        hashMap.put(key, value);
        Agent.onEvent(appContext, eventName, hashMap, amount, "", type);
        FlurryReporter.logSplitEvents(eventName, key, amount, StatsConstants.ReminderOptions.thresholdValues);
    }

    /**
     * The action decides which single position field is added, either x_position or
     * x_item_position.
     */
    public static void logAdClick(String action, String cardId, String adId, int position, int itemPosition) {
        Map hashMap = new HashMap(1);
        hashMap.put("", action);
        hashMap.put("x_adid", adId);
        hashMap.put("x_cardid", cardId);
        if (action.equals("")) {
            hashMap.put("x_position", String.valueOf(position));
        } else {
            hashMap.put("x_item_position", String.valueOf(itemPosition));
        }
        Agent.onEventSimple(appContext, "", hashMap, "", 1);
        FlurryAgent.logEvent("", hashMap);
    }

    /**
     * Goes only to Agent, not Flurry, and uses the caller's application context instead of the
     * stored appContext.
     */
    public static void logKeyValueGuid(String eventName, String key, String value, Context context) {
        context = context.getApplicationContext();
        Map hashMap = new HashMap(1);
        hashMap.put(key, value);
        hashMap.put("guid", IdUtil.generateId());
        Agent.onEventSimple(context, eventName, hashMap, "", 1);
    }

    /**
     * Modifies the caller's map, adding or overwriting its guid entry.
     */
    public static void logMapWithGuid(String eventName, HashMap<String, String> hashMap, Context context) {
        Context applicationContext = context.getApplicationContext();
        hashMap.put("guid", IdUtil.generateId());
        Agent.onEventSimple(applicationContext, eventName, hashMap, "", 1);
    }

    /**
     * Posts the session report at most three times per day while online. The count resets when the
     * last attempt was on an earlier day, so a stored 3 from yesterday is treated as 0 and the
     * report goes out again.
     */
    public static void flushLocalData(Context context) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            SharedPreferences globalPrefs = GlobalPrefs.getGlobalPrefs(appContext);
            long lastDeal = globalPrefs.getLong("LastDealLocalData", 0);
            int count = 0;
            int storedCount = globalPrefs.getInt("DealLocalDataCount", 0);
            // The counter only carries over within the same day
            if (CalendarUtils.isSameDay(lastDeal)) {
                count = storedCount;
            }
            if (count < 3) {
                logLivenessIfDue();
                globalPrefs.edit().putLong("LastDealLocalData", System.currentTimeMillis()).putInt("DealLocalDataCount", count + 1).commit();
                Agent.postSessionReport(context, "", "");
            }
        }
    }

    /**
     * Sends each queued event with type 1, then empties the caller's list.
     */
    public static void flushPending(List<PendingEvent> list) {
        for (PendingEvent pendingEvent : list) {
            logKeyValueWithType(pendingEvent.eventName, pendingEvent.key, pendingEvent.value, 1);
        }
        list.clear();
    }

    /**
     * Keys and values must not contain ',' or ':', because flushStored splits on both.
     */
    public static void storeEvent(Context context, String eventName, String key, String value) {
        String entry = key + ":" + value;
        String prefKey = "Store_" + eventName;
        SharedPreferences sharedPreferences = context.getSharedPreferences("upload_pref", 0);
        String stored = sharedPreferences.getString(prefKey, "");
        // Avoids a leading comma on the first entry, so storage goes "a:1", then "a:1,b:2".
        if (stored.equals("")) {
            stored = stored + entry;
        } else {
            stored = stored + "," + entry;
        }
        sharedPreferences.edit().putString(prefKey, stored).commit();
    }

    /**
     * Splits the stored string into entries, then splits each entry on ':'. It sends only entries
     * with exactly two parts and finally blanks the preference.
     */
    public static void flushStored(Context context, String eventName) {
        String[] entries;
        String prefKey = "" + eventName;
        String stored = context.getSharedPreferences("upload_pref", 0).getString(prefKey, "");
        if (stored.equals("")) {
            // Empty storage yields no entries rather than one empty entry.
            entries = CalendarConstants.noStrings;
        } else {
            entries = TextUtils.split(stored, ",");
        }
        Pattern compile = Pattern.compile(":");
        for (String entry : entries) {
            String[] split = TextUtils.split(entry, compile);
            // Malformed entries such as "a" or "a:b:c" are dropped without notice.
            if (split.length == 2) {
                logKeyValueWithType(eventName, split[0], split[1], 1);
            }
        }
        clearKey(context, prefKey);
    }

    public static void clearStored(Context context, String eventName) {
        clearKey(context, "Store_" + eventName);
    }

    public static void markLogTime(Context context, String eventName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("upload_pref", 0);
        String prefKey = "" + eventName;
        sharedPreferences.edit().putLong(prefKey, System.currentTimeMillis()).commit();
    }

    /**
     * True when this event's LastLogTime_ stamp is not from today, meaning a daily event may be
     * sent.
     */
    public static boolean shouldLog(Context context, String eventName) {
        return !TimeUtils.isToday(context.getSharedPreferences("upload_pref", 0).getLong("LastLogTime_" + eventName, 0));
    }

    public static void logKeyValueHigh(String eventName, String key, String value) {
        logKeyValueWithType(eventName, key, value, 5);
    }

    /**
     * Writes an empty string instead of removing the key, which storeEvent and flushStored both
     * read as nothing stored. Returns whether the commit succeeded.
     */
    private static boolean clearKey(Context context, String prefKey) {
        return context.getSharedPreferences("upload_pref", 0).edit().putString(prefKey, "").commit();
    }

    public static void addPending(List<PendingEvent> list, String eventName, String key, String value) {
        list.add(new PendingEvent(eventName, key, value));
    }

    public static void fetchOnlineConfig(Context context) {
        Agent.onAppStart(context.getApplicationContext(), "http://stats.example/get_online_config");
    }

    public static void onPause(Activity activity) {
        Agent.onPageEnd(activity, "");
    }

    public static void logShown(boolean firstVariant) {
        String eventName = firstVariant ? "" : "";
        Map hashMap = new HashMap(1);
        hashMap.put("", "Showed");
        Agent.onEventSimple(appContext, eventName, hashMap, "", 1);
        FlurryAgent.logEvent(eventName, hashMap);
    }

    public static void logClicked(boolean firstVariant) {
        String eventName = firstVariant ? "" : "";
        Map hashMap = new HashMap(1);
        hashMap.put("", "Clicked");
        Agent.onEventSimple(appContext, eventName, hashMap, "", 1);
        FlurryAgent.logEvent(eventName, hashMap);
    }

    /**
     * The buffer is replaced even when the write throws, so lines from a failed write are dropped.
     */
    public static void flushDebugLog() {
        if (DebugUtil.enabled && logBuffer != null) {
            String path = StorageUtils.getExternalPath(".zdcalendar/event_log.txt");
            File file = new File(path);
            // Once the log file grows too large it is overwritten instead of appended to
            boolean tooLarge = file.exists() && file.isFile() && file.length() >= 100000;
            try {
                FileUtils.writeFile(file, logBuffer.toString().getBytes(), !tooLarge);
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            logBuffer = new StringBuilder();
        }
    }

    /**
     * Shows a toast if tracking is on, then appends a timestamped line. The amount is added
     * without a separator and only when positive: value "x" with amount 3 ends "x3".
     */
    private static void logDebug(String eventName, String key, String value, int amount) {
        if (DebugUtil.enabled) {
            String message = eventName + ", " + key + ", " + value + (amount > 0 ? String.valueOf(amount) : "");
            if (DebugUtil.trackingEnabled) {
                ViewUtils.showToast(appContext, message);
            }
            if (logBuffer == null) {
                logBuffer = new StringBuilder();
            }
            String time = DateTimeUtils.formatDate(new Date(), "");
            logBuffer.append(time + " " + message + '\n');
        }
    }

    /**
     * Queued event used by addPending and flushPending.
     */
    public static final class PendingEvent {
        public String eventName;
        public String key;
        public String value;

        public PendingEvent(String eventName, String key, String value) {
            this.eventName = eventName;
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Returns the value it was built with, so logOnceWithPriority uses the same value for the
     * marker key and for the sent event.
     */
    private static final class ConstantSupplier implements ValueProvider {
        private String value;

        public ConstantSupplier(String value) {
            this.value = value;
        }

        @Override
        public final String getValue() {
            return value;
        }
    }

    /**
     * The returned map becomes part of logThrottled's throttle key, so equal map contents share
     * one daily limit.
     */
    public interface ParamProvider {
        Map<String, String> getParams(Context context);
    }

    public interface ValueProvider {
        String getValue();
    }
}

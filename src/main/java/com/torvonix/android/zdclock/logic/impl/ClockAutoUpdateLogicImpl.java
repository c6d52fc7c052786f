/*
 * Syncs locally stored clocks with a server-side update service. accept gathers device and account
 * parameters, buildClocksJson lists the uid and last-triggered time of each unsynced clock, and
 * HttpUtils.post sends them. handleUpdateResponse pulls the clocks array out of the reply and
 * passes each entry to applyClockUpdate. That method merges the entry into the matching live
 * clock, saves it, notifies the listener and classifies the change as a shortcut state. The
 * resulting shortcut items are merged into ShortcutStore, and accept reports whether any were
 * produced.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.util.Log;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.DeviceIds;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.android.zdclock.e.defaults.ClockUtils;
import com.torvonix.android.zdclock.logic.AlarmFilter;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.util.IdUtil;
import com.torvonix.android.zdclock.util.ShortcutStore;
import com.torvonix.android.zdclock.util.ShortcutStore.ShortcutItem;
import com.torvonix.android.zdclock.util.ShortcutStore.ShortcutItem.ShortcutState;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.android.zdclock.validate.AlarmValidator;
import com.torvonix.android.zdclock.validate.ClockJsonCodec;
import com.torvonix.android.zdclock.validate.ClockJsonParser;
import com.torvonix.common.screen.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class ClockAutoUpdateLogicImpl implements AlarmFilter {

    private Context context;
    private static AlarmFilter instance = null;

    /**
     * Clock types that may receive server updates; an update whose parsed clock has another type
     * gets no saveClockDirect call, listener call or shortcut item.
     */
    private static List<Integer> updatableClockTypes = new ArrayList<Integer>();
    static {
        updatableClockTypes.add(3);
        updatableClockTypes.add(0);
        updatableClockTypes.add(1);
        updatableClockTypes.add(2);
        updatableClockTypes.add(6);
        updatableClockTypes.add(17);
        updatableClockTypes.add(10);
        updatableClockTypes.add(11);
        updatableClockTypes.add(5);
        updatableClockTypes.add(7);
        updatableClockTypes.add(8);
        updatableClockTypes.add(12);
        updatableClockTypes.add(13);
        updatableClockTypes.add(14);
        updatableClockTypes.add(15);
        updatableClockTypes.add(16);
    }
    private ClockLogic clockLogic;

    /**
     * Fetches the clock logic once; the singleton keeps using it for all updates.
     */
    private ClockAutoUpdateLogicImpl(Context context) {
        this.context = context;
        clockLogic = LogicFactory.getAlarmLogic(context);
    }


    public static AlarmFilter getInstance(Context context) {
        if (instance == null) {
            instance = new ClockAutoUpdateLogicImpl(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null whenever the entry has no uid, matches no live clock, is not an updatable type,
     * fails to save, or throws.
     */
    private ShortcutItem applyClockUpdate(JSONObject clockJob, final AlarmFilter.Listener listener) {
        try {
            if (clockJob.isNull("uid")) {
                return null;
            }
            String uid = clockJob.getString("uid");
            Clock clock = clockLogic.getLiveClockByUid(uid);
            if (null == clock) {
                return null;
            }
            // The copy keeps the pre-update values so the change can be classified after parsing
            // overwrites the clock.
            Clock oriClock = clock.copy();
            // Marks the JSON as a server update before it is parsed into the existing clock.
            clockJob.put("update_flag", true);
            clock = ClockJsonParser.parseClockData(context, clock, clockJob);
            AlarmValidator.validateAndSave(context, clock);
            if (null == clock) {
                return null;
            }
            if (!updatableClockTypes.contains(clock.getType())) {
                return null;
            }
            clock.setRingtone(clock.getRingtone());
            if (LogicFactory.getAlarmLogic(context).saveClockDirect(clock)) {
                if (null != listener) {
                    listener.onAlarm(clock);
                }
                ShortcutItem item = new ShortcutItem();
                item.uuid = clock.getUuid();
                item.title = clock.getName();
                item.iconUrl = clock.getRepeatDays();
                item.state = ShortcutState.UPDATE;
                // Checks run in order. Example: repeat count 0 becoming 1 with no other change
                // gives DELETE, and with changes gives EXPIRED. Otherwise turning active gives
                // OPEN, turning inactive gives CLOSE, any other change gives UPDATE, and no change
                // yields null, so nothing is reported.
                if (oriClock.getRepeatCount() == 0
                        && clock.getRepeatCount() == 1
                        && !ClockUtils.isClockChanged(oriClock, clock)) {
                    item.state = ShortcutState.DELETE;
                } else if (oriClock.getRepeatCount() == 0
                        && clock.getRepeatCount() == 1
                        && ClockUtils.isClockChanged(oriClock, clock)){
                	item.state = ShortcutState.EXPIRED;
                } else if (!oriClock.isActive() && clock.isActive()) {
                    item.state = ShortcutState.OPEN;
                } else if (oriClock.isActive() && !clock.isActive()) {
                    item.state = ShortcutState.CLOSE;
                } else if (ClockUtils.isClockChanged(oriClock, clock)) {
                    item.state = ShortcutState.UPDATE;
                } else {
                    item = null;
                }
                return item;
            }
            return null;
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Returns null when no clock is unsynced, so accept then sends no request.
     */
    private String buildClocksJson() {
        List<Clock> clocks = new ArrayList<Clock>();
        List<Clock> allClocks = LogicFactory.getAlarmLogic(context).getAllClocks();
        if (null != allClocks && !allClocks.isEmpty()) {
            for (Clock clock : allClocks) {
                // Only clocks that IdUtil.isUnsyncedItem accepts are sent.
                if (IdUtil.isUnsyncedItem(clock)) {
                    clocks.add(clock);
                }
            }
        }
        Log.d("ClockAutoUpdateLogicImpl", "getClocksTotalJson:" + ClockJsonCodec.toJsonArray(context, clocks));
        if (clocks.isEmpty()) {
            return null;
        }
        JSONStringer build = null;
        try {
            build = new JSONStringer();
            build.array();
            for (Clock clock : clocks) {
                    build.object();
                    build.key("uid").value(clock.getUuid());
                    // The last-triggered time is sent under the key server_update_time.
                    build.key("server_update_time").value(clock.getLastTriggered());
                    build.endObject();
            }
            build.endArray();
            return build.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns the clocks array only for result_code 200 with a non-null clocks entry. Any other
     * reply, or any exception while parsing, gives an empty array.
     */
    private static JSONArray parseClocksArray(String data) {
        try {
            JSONObject job = new JSONObject(data);
            if (!job.isNull("result_code")
                    && job.getInt("result_code") == 200
                    && !job.isNull("clocks")) {
                return job.getJSONArray("clocks");
            }
        } catch (final Exception e) {
        }
        return new JSONArray();
    }

    /**
     * mergeItems is called even with an empty list; the result is true only when at least one
     * entry produced a shortcut item, and any exception gives false.
     */
    private boolean handleUpdateResponse(String result, final AlarmFilter.Listener listener) {
        try {
            List<ShortcutItem> items = new ArrayList<ShortcutItem>();
            JSONArray array = parseClocksArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject job = array.getJSONObject(i);
                ShortcutItem item = applyClockUpdate(job, listener);
                if (null != item) {
                    items.add(item);
                }
            }
            ShortcutStore.mergeItems(context, items);
            return !items.isEmpty();
        } catch (final Exception e) {
            return false;
        }
    }

    @Override
    public boolean accept(final Listener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pm", AppInfo.getPm());
        params.put("uuid", DeviceIds.getUniqueId(context));
        params.put("app_ver", String.valueOf(AppInfo.getAppVersion(context)));
        params.put("channel", ChannelInfo.getChannel(context));
        params.put("sid", ChannelInfo.getSid(context));
        params.put("sys", AppInfo.getSys());
        params.put("language", Locale.getDefault().toString());
        params.put("platform", "0");
        params.put("user_id", String.valueOf(LogicFactory.getAccountService(context).next().getUserId()));

        String clocks = buildClocksJson();
        String result = null;
        // With no unsynced clocks, result stays null, the parsed array is empty, and accept
        // returns false.
        if (StringUtils.isNotEmpty(clocks)) {
            params.put("clocks", clocks);
            result = HttpUtils.post("https://clockupdate.example/1/clocks/update", params);
        }
        return handleUpdateResponse(result, listener);
    }
}

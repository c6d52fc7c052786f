/*
 * Runs a two-step sync of calendars and alarm clocks with a remote service for one user. sync()
 * first calls checkSyncStatus, which fetches the server clock and the server's last sync time.
 * That call returns 1001 when nothing needs sending, 1003 when a full exchange is due, or an error
 * code. On 1003, sync() gathers non-local calendars and clocks, sends them through
 * postSyncRequest, and passes the reply to handleSyncResponse, which reconciles it with local data
 * through mergeCalendars and mergeClocks before saving. The serverTime field is shared between
 * these steps: checkSyncStatus sets it, and the later steps stamp and compare update times against
 * it, so the status check must run first. syncWithSession sends local data once, then clears local
 * sync state so that the next check forces a full exchange.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.platformtools.Log;
import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.DeviceIds;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.live.util.ClockLists;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行同步的model类
 */
public final class CalendarSyncManager {
    /**
     * Set true when sync or syncWithSession starts, and set false before each of them returns
     * normally.
     */
    private boolean syncing;
    private Context context;
    /**
     * Server clock from HttpUtils.getServerTime, set in checkSyncStatus and replaced by the
     * reply's server_time. It is stamped onto items that have no update time, and it is the cutoff
     * for deciding which local items count as deleted on the server; it is 0 until the first
     * check.
     */
    private long serverTime = 0L;
    private EventDao eventDao;
    private ClockLogic eventManager;
    private CalendarStore calendarStore;
    private RecordManager accountManager;
    private AppPreferences syncPreferences;

    /**
     * Gets every collaborator once from LogicFactory, AppPreferences and DataProviders, and keeps
     * it for the life of this manager.
     */
    protected CalendarSyncManager(Context context) {
        this.context = context;
        this.eventManager = LogicFactory.getAlarmLogicWithMode(context);
        this.syncPreferences = AppPreferences.getInstance(context);
        this.calendarStore = DataProviders.getCalendarStore(context);
        this.eventDao = DataProviders.getEventDao(context);
        this.accountManager = LogicFactory.getAccountServiceWithMode(context);
    }

    /**
     * Reduces a reply that is not merged to a plain code. It first calls updateSyncTime(0), which
     * stores local sync time 0 and duration 0, because 0 minus a positive begin time is clamped. A
     * null reply, unparsable JSON or a missing result_code gives 602, a 200 becomes 1002, and any
     * other code passes through, for example {"result_code":401} gives 401.
     */
    private int parseErrorCode(String jsonStr) {
        int errorCode = 602;
        updateSyncTime(0L);
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (!json.isNull("result_code")) {
                    errorCode = json.getInt("result_code");
                }

                if (errorCode == 200) {
                    errorCode = 1002;
                }
            } catch (JSONException ignore) {
            }
        }
        return errorCode;
    }

    /**
     * 处理同步日历返回的内容
     * @param jsonStr 同步返回的json
     * @param user 当前用户对象
     * @return 1002 同步成功；否则为错误码
     */
    private int handleSyncResponse(String jsonStr, UserInfo user) {
        // Starts at 602 so that a null reply reports failure without parsing anything.
        int errorCode = 602;
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (!json.isNull("result_code")) {
                    errorCode = json.getInt("result_code");
                } else {
                    errorCode = 602;
                }

                // Only a 200 reply is merged and saved; any other result_code is returned
                // unchanged.
                if (errorCode == 200) {
                    int lastSyncTime = 0;
                    // sync_time is read as an int, and it is stored as the server-side last sync
                    // time only when it is non-zero.
                    if (!json.isNull("sync_time")) {
                        lastSyncTime = json.getInt("sync_time");
                    }
                    // Replaces the serverTime from the status check, so the merges below measure
                    // deletions against the server's reply time.
                    if (!json.isNull("server_time")) {
                        serverTime = json.getLong("server_time");
                    }

                    //变化的日历
                    String jsonStr2 = null;
                    if (!json.isNull("calendars")) {
                        jsonStr2 = json.getString("calendars");
                    }
                    // Both the changed-calendar string and defaultCalendarStr take the "calendars"
                    // value; default_calendars is read separately into calendarEventStr, and
                    // mergeCalendars receives defaultCalendarStr and calendarEventStr.
                    String defaultCalendarStr = null;
                    if (!json.isNull("calendars")) {
                        defaultCalendarStr = json.getString("calendars");
                    } else {
                        defaultCalendarStr = jsonStr2;
                    }
                    //默认日历
                    String calendarEventStr = null;
                    if (!json.isNull("default_calendars")) {
                        calendarEventStr = json.getString("default_calendars");
                    }
                    //变化的事件
                    String jsonStr3 = null;
                    if (!json.isNull("clocks")) {
                        jsonStr3 = json.getString("clocks");
                    }


                    if (lastSyncTime != 0) {
                        saveLastSyncTime(lastSyncTime);
                    }

                    //保存同步返回的变化数据
                    final List<ZCalendar> calendars = new ArrayList<>();
                    final List<ZCalendar> deletedCalendars = new ArrayList<>();
                    final List<Clock> clocks = new ArrayList<>();
                    final List<Clock> deletedClocks = new ArrayList<>();


                    //同步calendar
                    mergeCalendars(defaultCalendarStr, calendarEventStr, calendars, deletedCalendars);

                    //同步event
                    Log.d("test_calendar", "calendar_str:" + jsonStr3);
                    // A JSONException from either merge jumps to the catch and gives 602. The
                    // collected lists are written only after both merges finish, but parsing each
                    // clock already saves it through ClockJsonCodec.
                    mergeClocks(jsonStr3, clocks, deletedClocks);
                    // Login is checked again after the merge; a user who is no longer logged in
                    // gets the reply reduced to a code, and the merged lists are not written.
                    if (accountManager.isLoggedIn(user)) {
                        if (!calendars.isEmpty() || !deletedCalendars.isEmpty()) {
                            this.calendarStore.saveChanges(calendars, deletedCalendars);
                        }
                        if (!clocks.isEmpty() || !deletedClocks.isEmpty()) {
                            this.eventDao.applyClockChanges(clocks, deletedClocks);
                            this.eventDao.deleteOrphanExtras();
                        }
                        // Runs on every successful merge, even when the server reported no
                        // changes.
                        this.eventDao.deleteDuplicateEvents();
                        final long curTime = System.currentTimeMillis();
                        // Records when this sync ended; updateSyncTime derives the duration from
                        // the begin time that sync() stored.
                        this.updateSyncTime(curTime);
                        syncPreferences.setServerTime(serverTime);
                        // Per-key pending update counts are saved to GlobalPrefs after the changes
                        // are applied, so they reflect the merged data.
                        final Map<String, Integer> distributions = this.eventDao.getPendingUpdateCounts();
                        GlobalPrefs.setServerEventsDistribution(context, distributions);

                        //同步完成ok
                        errorCode = 1002;
                    } else {
                        errorCode = parseErrorCode(jsonStr);
                    }
                }
            } catch (JSONException ignore) {
                // A malformed reply counts as the generic 602 failure.
                errorCode = 602;
            }
        }
        return errorCode;
    }

    /**
     * Builds and sends the upload. It returns null without any network call when the user is null
     * or has no session id. Calendars with builtIn == 1 are moved out of the caller's list into
     * the default_calendars payload. Any calendar or clock without a positive update time is first
     * stamped with serverTime, both in memory and in storage, so every sent item carries a time
     * that later merges can compare.
     */
    private String postSyncRequest(List<ZCalendar> userCalendars, List<Clock> events, UserInfo user) {
        Map<String, String> params = null;
        if (user != null && StringUtils.isNotEmpty(user.getSessionId())) {
            final List<ZCalendar> invalidCalendars = new ArrayList<>();
            for (ZCalendar calendar : userCalendars) {
                if (calendar.builtIn == 1) {
                    invalidCalendars.add(calendar);
                }

                if (calendar.updateTime <= 0L) {
                    calendar.updateTime = serverTime;
                    this.calendarStore.updateTime(calendar.uid, serverTime);
                }
            }
            // Removing after the loop avoids a ConcurrentModificationException from changing the
            // list while iterating it.
            userCalendars.removeAll(invalidCalendars);

            // For clocks, repeatEndTime is the update time: buildClocksJson sends it as
            // update_time, and mergeClocks compares on it.
            for (Clock clock : events) {
                if (clock.getRepeatEndTime() <= 0L) {
                    clock.setRepeatEndTime(serverTime);
                    this.eventDao.updateClockTime(clock.getId(), serverTime);
                }
            }

            final String calendarPost = CalendarJson.toJson(userCalendars);
            final String invalidCalendarPost = CalendarJson.toJson(invalidCalendars);
            final String clockPost = ClockJsonCodec.buildClocksJson(context, events);

            Log.d("test_calendar", "params:" + clockPost);
            params = new HashMap<String, String>();
            params.put("", AppInfo.getAppId());
            params.put("uuid", DeviceIds.getUniqueId(context));
            params.put("appVersion", AppInfo.getVersionName(context));
            params.put("channel", ChannelInfo.getChannel(context));
            params.put("platform", "0");
            params.put("", ChannelInfo.getPlatformTag(context));
            params.put("user_id", String.valueOf(user.getUserId()));
            params.put("session_id", user.getSessionId());
            params.put("server_time", String.valueOf(serverTime));

            // CalendarJson output that is null becomes an empty JSON array. Clocks fall back to an
            // empty string, which is what happens when buildClocksJson gets an empty list.
            final String calendarsJson = calendarPost != null ? calendarPost : "[]";
            final String defaultCalendarsJson = invalidCalendarPost != null ? invalidCalendarPost : "[]";
            params.put("calendars", calendarsJson);
            params.put("default_calendars", defaultCalendarsJson);
            String clockPost_ = clockPost != null ? clockPost : "";
            params.put("clocks", clockPost_);
            Log.d("clock_json", "json:" + clockPost_);
        }

        String responseStr = null;
        if (params != null) {
            // Sent only when params were built, so a missing session never reaches the network.
            responseStr = HttpUtils.post("https://calsync.example/2/sync", params);
            Log.d("test_calendar", "" + responseStr);
        }
        return responseStr;
    }

    /**
     * Stores the local end time and the duration since the stored begin time. For example, begin
     * 10000 and syncTime 12500 give a duration of 2500, while syncTime 0 gives a negative value
     * that is clamped to 0.
     */
    private void updateSyncTime(long syncTime) {
        syncPreferences.setLastSyncLocalTime(syncTime);
        long timeTotal = syncTime - syncPreferences.getLastSyncBeginLocalTime();
        if (timeTotal <= 0L) {
            timeTotal = 0L;
        }
        syncPreferences.setLastSyncDuration(timeTotal);
    }

    /**
     * Only category 6 calendars trigger a token refresh through CalendarShareUtils; this runs for
     * each server calendar that is added or updated.
     */
    private void applyCalendarChange(ZCalendar cal) {
        if (cal.category == 6) {
            CalendarShareUtils.refreshFacebookToken(this.context, cal, false);
        }
    }

    /**
     * Combines both JSON strings into a map keyed by uid, where a later string wins on a duplicate
     * uid. Each non-local calendar is then checked against the map. If the server lacks it and its
     * updateTime is above 0 and below serverTime, it is queued for deletion; for example, 500 <
     * 900 deletes it, while an updateTime of 0 keeps it. If the server copy is newer, that copy
     * replaces it. Server entries left unmatched are queued as new calendars.
     */
    private void mergeCalendars(String jsonStr1, String jsonStr2, final List<ZCalendar> calendars, final List<ZCalendar> deletedCalendars) throws JSONException {

        final Map<String, ZCalendar> map = new HashMap<>();
        if (jsonStr1 != null) {
            map.putAll(CalendarJson.fromJson(jsonStr1));
        }
        if (jsonStr2 != null) {
            map.putAll(CalendarJson.fromJson(jsonStr2));
        }
        final int calendarCount = map.size();
        // An empty server map skips all work, deletions included, so a reply with no calendars
        // never removes local ones; the count is stored before filtering.
        if (calendarCount > 0) {
            GlobalPrefs.setServerCalendarCount(this.context, calendarCount);
            if (map.containsKey("")) {
                map.remove("");
            }
            if (map.containsKey("")) {
                map.remove("");
            }

            final List<ZCalendar> userCalendars = this.calendarStore.getNonLocal();
            final int userCalendarCount = userCalendars.size();
            ZCalendar userCalendar;
            ZCalendar serverCalendar;
            for (int i = 0; i < userCalendarCount; i++) {
                userCalendar = userCalendars.get(i);
                if ("".equals(userCalendar.uid) || "".equals(userCalendar.uid)) {
                    continue;
                }
                serverCalendar = map.get(userCalendar.uid);
                if (serverCalendar == null && (userCalendar.updateTime > 0L && userCalendar.updateTime < serverTime)) {
                    deletedCalendars.add(userCalendar);
                } else if (serverCalendar != null) {
                    // Matched uids are removed here so that the final loop sees only calendars
                    // that are new to this device.
                    map.remove(serverCalendar.uid);
                    if (serverCalendar.updateTime > userCalendar.updateTime) {
                        // The server copy takes the local row id so that the saved record keeps
                        // that id.
                        serverCalendar.id = userCalendar.id;
                        calendars.add(serverCalendar);
                        applyCalendarChange(serverCalendar);
                    }
                }
            }
            for (String key : map.keySet()) {
                serverCalendar = map.get(key);
                calendars.add(serverCalendar);
                applyCalendarChange(serverCalendar);
            }
        }
    }

    /**
     * A null clock string leaves both lists empty. Parsed clocks are keyed by uuid: clocks that
     * parse to null or have no uuid are dropped, and for a duplicate uuid the last one wins. Local
     * clocks found in the map are replaced when the server's repeatEndTime is greater; unmatched
     * local clocks may be deleted; leftover server clocks are added. Each replaced or added uuid
     * is marked selected through eventManager.
     */
    private void mergeClocks(String clocksStr, final List<Clock> clocks, final List<Clock> deletedClocks) throws JSONException {
        if (clocksStr == null) {
            return;
        }

        final Map<String, Clock> clockMap = new HashMap<>();
        JSONArray array = new JSONArray(clocksStr);
        for (int i = 0; i < array.length(); i++) {
            Clock parsed = ClockJsonCodec.parseClockFromJson(context, array.getJSONObject(i));
            if (parsed != null && parsed.getUuid() != null) {
                clockMap.put(parsed.getUuid(), parsed);
            }
        }
        final int serverCount = clockMap.size();
        // The stored server clock count is taken after de-duplication by uuid.
        syncPreferences.setLastSyncAllClockCount(serverCount);

        // The local side is template clocks 1003 and 1005 plus ClockLists.upcomingClocks called
        // with false, whereas sync() builds its upload with true.
        final List<Clock> myList = eventDao.getClocksByTemplate(new int[]{1003, 1005});
        myList.addAll(ClockLists.upcomingClocks(context, false));
        final int myCount = myList.size();
        Clock my, server;
        for (int i = 0; i < myCount; i++) {
            my = myList.get(i);
            server = clockMap.get(my.getUuid());
            // Because && binds tighter than ||, a clock missing on the server is deleted when its
            // end time lies in (0, serverTime) or its repeatCount is 1. For example, end 0 with
            // count 1 is deleted, and end 0 with count 3 is kept.
            if ((server == null && (my.getRepeatEndTime() > 0L && my.getRepeatEndTime() < serverTime || my.getRepeatCount() == 1))) {
                deletedClocks.add(my);
            } else if (server != null) {
                // Removing the match leaves only new server clocks for the loop below.
                clockMap.remove(server.getUuid());
                if (server.getRepeatEndTime() > my.getRepeatEndTime()) {
                    server.setId(my.getId());
                    clocks.add(server);
                    eventManager.setTagSelected(my.getUuid(), true);
                }
            }
        }

        // Each remaining server clock has no local counterpart, so it is added as it is, with no
        // id set.
        for (String key : clockMap.keySet()) {
            server = clockMap.get(key);
            clocks.add(server);
            eventManager.setTagSelected(server.getUuid(), true);
        }
    }

    /**
     * This server-side timestamp is what checkSyncStatus compares against the server's sync_time.
     */
    private void saveLastSyncTime(long syncTime) {
        syncPreferences.setLastSyncServerTime(syncTime);
    }

    /**
     * 检查服务器和本地的同步时间
     */
    private int checkSyncStatus(UserInfo user) {
        // Result codes: 603 when there is no session; 602 when the server clock is 0 or the reply
        // is null, malformed or has no result_code; the server's code when it is not 200; 1001
        // when nothing is pending; 1003 when a full exchange is needed.
        int errorCode = 602;
        final boolean valid = user != null && StringUtils.isNotEmpty(user.getSessionId());
        Map<String, String> params = null;
        if (valid) {
            params = new HashMap<String, String>();
            params.put("", AppInfo.getAppId());
            params.put("uuid", DeviceIds.getUniqueId(this.context));
            params.put("appVersion", AppInfo.getVersionName(this.context));
            params.put("channel", ChannelInfo.getChannel(this.context));
            params.put("platform", "0");
            params.put("", ChannelInfo.getPlatformTag(this.context));
            params.put("user_id", String.valueOf(user.getUserId()));
            params.put("session_id", user.getSessionId());
        }

        if (params == null) {
            errorCode = 603;
        } else {
            // The local serverTime declared further down shadows this field, so the field keeps
            // this clock value.
            serverTime = HttpUtils.getServerTime();
            if (serverTime == 0) {
                return errorCode;
            }
            try {
                //发请求检查服务器同步时间
                String jsonStr = HttpUtils.get("https://calsync.example/2/last_sync_time", params);
                if (jsonStr != null) {
                    JSONObject json = new JSONObject(jsonStr);
                    if (!json.isNull("result_code")) {
                        errorCode = json.getInt("result_code");
                    } else {
                        errorCode = 602;
                    }
                    if (errorCode != 200) {
                        // do nothing
                    } else {
                        long serverTime = 0L;
                        if (!json.isNull("sync_time")) {
                            serverTime = json.getLong("sync_time");
                        }

                        long localTime = syncPreferences.getLastSyncServerTime();
                        // The sync is skipped only when both times are non-zero, the local time is
                        // not older, and the calendar store and event DAO report nothing pending.
                        // For example, local 1700 and server 1650 return 1001, while a local time
                        // of 0 always leads to 1003.
                        if (localTime != 0L && serverTime != 0L && localTime >= serverTime
                                && !calendarStore.needsSync() && !eventDao.hasEvents()) {
                            return 1001;
                        }
                        errorCode = 1003;
                    }
                }
            } catch (JSONException ignore) {
            }
        }
        return errorCode;
    }

    /**
     * 闹钟日历同步
     * @return 1 同步成功或没有变化，0 同步失败
     */
    public final int sync() {
        // Returns 1 for a merged success (1002) and also for "no change" (1001); every other
        // outcome returns 0.
        syncing = true;
        syncPreferences.setLastSyncBeginLocalTime(System.currentTimeMillis());
        int result = 1;
        // The user for this pass comes from accountManager.next(), and the same user is used for
        // the check, the upload and the merge.
        final UserInfo user = accountManager.next();
        final int status = checkSyncStatus(user);
        if (status == 1003) {
            final List<ZCalendar> userCalendars = calendarStore.getNonLocal();
            // Template clocks and upcoming visible clocks are combined into one list and uploaded
            // together.
            final List<Clock> hiddenAlarms = eventDao.getClocksByTemplate(new int[]{1003, 1005});
            final List<Clock> visibleAlarms = ClockLists.upcomingClocks(context, true);
            hiddenAlarms.addAll(visibleAlarms);

            String responseStr = postSyncRequest(userCalendars, hiddenAlarms, user);
            int syncResult;
            // Only a logged-in user gets the full merge; otherwise the reply is reduced to a code
            // without changing local data.
            if (accountManager.isLoggedIn(user)) {
                syncResult = handleSyncResponse(responseStr, user);
            } else {
                syncResult = parseErrorCode(responseStr);
            }

            boolean needRefresh = false;
            switch (syncResult) {
                case 1002:
                    needRefresh = true;
                    result = 1;
                    break;
                default:
                    result = 0;
            }
            // Listeners are notified only after a successful merge.
            if (needRefresh) {
                Intent intent = new Intent("com.torvonix.android.zdclock.ACTION_LIVE_CLOCK_CHANGED");
                context.sendBroadcast(intent);
            }
            syncing = false;
        } else if (status == 1001) {
            // No exchange took place, but the local end time and duration are still recorded.
            updateSyncTime(System.currentTimeMillis());
            syncing = false;
        } else {
            result = 0;
            syncing = false;
        }
        return result;
    }

    /**
     * Unlike sync(), this takes the user explicitly and never merges a reply. It snapshots local
     * calendars and clocks, clears temporary calendars and template clocks, and re-enables the
     * visible clocks. If the status is 1003 it uploads the snapshot, then resets sync times,
     * clears the event distribution and starts a CalDAV sync. It returns the status, or the code
     * parsed from the reply (1002 for 200).
     */
    public final int syncWithSession(UserInfo user) {
        syncing = true;
        int status = checkSyncStatus(user);
        // The snapshot is taken before the deletions below so that the upload still contains the
        // clocks and calendars being cleared.
        final List<ZCalendar> userCalendars = calendarStore.getNonLocal();
        final List<Clock> hiddenAlarms = eventDao.getClocksByTemplate(new int[]{1003, 1005});
        final List<Clock> visibleAlarms = ClockLists.upcomingClocks(context, true);
        hiddenAlarms.addAll(visibleAlarms);

        calendarStore.deleteTemporary();
        calendarStore.refreshFrom(context, false);
        eventManager.deleteClocks(new int[]{1003, 1005});
        for (Clock clock : visibleAlarms) {
            eventManager.setClockEnabled(clock.getId(), true);
        }
        eventDao.deleteOrphanExtras();
        EventUtils.broadcastEventChanged(context);
        if (status == 1003) {
            final String responseStr = postSyncRequest(userCalendars, hiddenAlarms, user);
            status = parseErrorCode(responseStr);
        }

        // Zeroing both times makes the next checkSyncStatus see a local time of 0 and request a
        // full exchange (1003).
        updateSyncTime(0L);
        saveLastSyncTime(0L);
        GlobalPrefs.setServerEventsDistribution(context, null);
        CaldavManager.getInstance(context).syncAll();
        syncing = false;
        return status;
    }
}

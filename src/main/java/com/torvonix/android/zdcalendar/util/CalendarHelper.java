/*
 * Builds and inspects the app's calendar records (ZCalendar, MCalendar): built-in calendars with
 * fixed uids, custom calendars with a palette color, icon and background lookups, and the bind_uid
 * setting that links a calendar to other calendars and accounts. Stored calendars are read and
 * written through the CalendarStore from DataProviders, and changes are announced with local
 * CALENDAR_CHANGED broadcasts. For the delete dialog, one DeleteChoiceState is shared by two
 * listeners. DeleteChoiceClickListener records the chosen row and enables OK.
 * DeleteCalendarClickListener acts on that row when OK is pressed.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Button;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.database.DatabaseHandler;
import com.torvonix.android.zdcalendar.dialog.AccountSelectorDialog;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.event.ScheduleAlarmTask;
import com.torvonix.android.zdcalendar.event.calendars.CalendarLoader;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.googleauth.GoogleAuthFlow;
import com.torvonix.android.zdcalendar.prefs.CacheKeys;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.BirthdayAccountCalendarHandleSevice;
import com.torvonix.android.zdcalendar.widget.BaseMonthlyCalendarWidget;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.friends.FriendListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.content.LocalBroadcastManager;

public final class CalendarHelper {

    /**
     * Palette of thirteen color values. createCustomCalendar draws from it, and the default branch
     * of getIconRes maps each entry to its own icon. An entry added here needs a matching case
     * there, or getIconRes returns 0 for it.
     */
    public static final Integer[] CALENDAR_COLORS = {
            -14898702, -15216221, -11488471, -7217355,
            -1356736, -37345, -352239, -206041, -10534983,
            -5685319, -2277141, -619066, -14589492
    };

    /**
     * Themes 1–3 and 101–103 map to their background drawables. Any other theme gets
     * R.color.white, which is a color resource rather than a drawable, so the returned id can be
     * of either kind.
     */
    public static int getBackgroundRes(int theme) {
        switch (theme) {
            case 1:
                return R.drawable.calendar_bg_1;

            case 2:
                return R.drawable.calendar_bg_2;

            case 3:
                return R.drawable.calendar_bg_3;

            case 101:
                return R.drawable.calendar_bg_101;

            case 102:
                return R.drawable.calendar_bg_102;

            case 103:
                return R.drawable.calendar_bg_103;

            default:
                return R.color.white;

        }
    }

    /**
     * Categories 1 and 5 have one fixed icon. Categories 2, 3 and 4 take the unlit icon when
     * status is 2 and the lit one otherwise. Any other category is matched by its color against
     * the palette, and a color outside it falls through to return 0.
     */
    public static int getIconRes(ZCalendar calendar) {
        switch (calendar.category) {
            case 1:
                return R.drawable.cal_icon_main;

            case 2:
                return calendar.status == 2 ?
                        R.drawable.cal_icon_google_unlight : R.drawable.cal_icon_google_light;

            case 3:
                return calendar.status == 2 ?
                        R.drawable.cal_icon_birthday_unlight : R.drawable.cal_icon_birthday_light;

            case 4:
                return calendar.status == 2 ?
                        R.drawable.cal_icon_menstrual_unlight : R.drawable.cal_icon_menstrual_light;

            case 5:
                return R.drawable.cal_icon_local;

            default:
                switch (calendar.color) {
                    case -14898702:
                        return R.drawable.cal_icon_blue;

                    case -15216221:
                        return R.drawable.cal_icon_bluish_green;

                    case -11488471:
                        return R.drawable.cal_icon_green;

                    case -7217355:
                        return R.drawable.cal_icon_light_green;

                    case -1356736:
                        return R.drawable.cal_icon_red;

                    case -37345:
                        return R.drawable.cal_icon_orange_red;

                    case -352239:
                        return R.drawable.cal_icon_orange;

                    case -206041:
                        return R.drawable.cal_icon_yellow;

                    case -10534983:
                        return R.drawable.cal_icon_purple_blue;

                    case -5685319:
                        return R.drawable.cal_icon_dark_purple;

                    case -2277141:
                        return R.drawable.cal_icon_purple_pink;

                    case -619066:
                        return R.drawable.cal_icon_pink;

                    case -14589492:
                        return R.drawable.cal_icon_dark_blue;
                }
        }

        return 0;
    }

    /**
     * An element matches when its id equals calendar.id, unless calendar.id is -1, or when
     * calendar.extraInfo is non-null and equal to its extraInfo; the first match's position is
     * returned. A null calendar or no match also gives 0, the same as a match at the head.
     * Example: ids [5, 9] with calendar id 9 gives 1.
     */
    public static int indexOfCalendar(List<MCalendar> calendars, MCalendar calendar) {
        if (calendar != null) {
            int index = 0;
            for (MCalendar mCalendar : calendars) {
                if (calendar.id != -1L && calendar.id == mCalendar.id) {
                    return index;
                } else if (calendar.extraInfo != null && calendar.extraInfo.equals(mCalendar.extraInfo)) {
                    return index;
                }

                index++;
            }
        }

        return 0;
    }

    /**
     * uid must not be null, since equals is called on it. As in indexOfCalendar, 0 means either a
     * match at the head or no match at all.
     */
    public static int indexOfCalendarByUid(List<ZCalendar> calendars, String uid) {
        int index = 0;
        for (ZCalendar mCalendar : calendars) {
            if (uid.equals(mCalendar.uid)) {
                return index;
            }

            index++;
        }

        return 0;
    }

    /**
     * Returns a new calendar that is not saved here, named with R.string.customize, with status 2
     * and builtIn 0; its uid is not set.
     */
    public static ZCalendar createCustomCalendar(Context context) {
        ZCalendar zCalendar = new ZCalendar();
        zCalendar.name = context.getString(R.string.customize);
        zCalendar.status = 2;

        Set<Integer> usedColors = DataProviders.getCalendarStore(context).getVisibleColors();
        int colorNums = CALENDAR_COLORS.length;
        Integer color = null;
        // Prefer the first color not used yet, otherwise pick one at random
        if (usedColors.size() < colorNums) {
            // The scan runs only while the visible color set has fewer than thirteen entries. If
            // that set holds thirteen or more values, including colors outside the palette, a
            // random entry is taken even when some palette colors are free. Example: with only the
            // first two palette colors visible, the third is chosen.
            for (Integer calendarColor : CALENDAR_COLORS) {
                if (!usedColors.contains(calendarColor)) {
                    color = calendarColor;
                    break;
                }
            }
        }
        if (color == null) {
            color = CALENDAR_COLORS[new Random().nextInt(colorNums)];
        }

        zCalendar.color = color;
        zCalendar.builtIn = 0;

        return zCalendar;
    }

    /**
     * Falls back to R.string.default_calendar when calendar is null, has an empty display name, or
     * its display name just repeats the account name.
     */
    public static String getCalendarDisplayName(Context context, MCalendar calendar) {
        if (calendar == null || TextUtils.isEmpty(calendar.displayName)
                || TextUtils.equals(calendar.displayName, calendar.accountName)) {
            return context.getString(R.string.default_calendar);
        } else {
            return calendar.displayName;
        }
    }

    /**
     * Returns R.string.bind_google_cal_success if any bind uid splits into a two-part platform and
     * account pair that CaldavManager reports as bound. Otherwise it returns
     * R.string.birthday_importing if FriendListActivity.handledKeys maps one of three
     * source-prefixed keys for this uid to true. Otherwise it returns null, meaning there is no
     * message.
     */
    public static String getBindStatusMessage(Context context, ZCalendar calendar) {
        String resultMessage = null;

        CaldavManager caldavManager = CaldavManager.getInstance(context);

        for (String bindUid : calendar.getBindUids()) {
            String[] platformAndAccount = CalendarShareUtils.splitKey(bindUid);
            if (platformAndAccount != null && platformAndAccount.length == 2) {
                if (caldavManager.isBound(platformAndAccount[0], platformAndAccount[1])) {
                    resultMessage = context.getString(R.string.bind_google_cal_success);
                    break;
                }
            }
        }

        if (resultMessage == null) {
            // Each key is the source prefix joined directly to the calendar uid with no separator,
            // so only entries stored under exactly that concatenation match.
            String[] keySet = new String[]{
                    "com.renren" + calendar.uid,
                    "com.facebook" + calendar.uid,
                    "contacts" + calendar.uid
            };

            for (String key : keySet) {
                // get(key) is unboxed to boolean. The null and containsKey checks before it keep a
                // missing map or key from reaching that unboxing.
                if (FriendListActivity.handledKeys != null && FriendListActivity.handledKeys.containsKey(key)
                        && FriendListActivity.handledKeys.get(key)) {
                    resultMessage = context.getString(R.string.birthday_importing);
                    break;
                }
            }
        }

        return resultMessage;
    }

    /**
     * A null array gives an empty set, and duplicate strings collapse. If getString throws
     * partway, the trace is printed and the strings read so far are returned.
     */
    public static HashSet<String> toStringSet(JSONArray array) {
        HashSet<String> result = new HashSet<String>();
        if (array != null) {
            try {
                for (int i = 0, size = array.length(); i < size; i++) {
                    result.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Arrays.asList returns a fixed-size view backed by CALENDAR_COLORS. add and remove throw, and
     * set writes into the shared palette.
     */
    public static List<Integer> getCalendarColors() {
        return Arrays.asList(CALENDAR_COLORS);
    }

    /**
     * Builds six built-in calendars in memory, in this order: main, live, live-added, Google,
     * birthday and menstrual; nothing is saved here. When firstLaunch is true and CalendarLoader
     * counts more than zero, the main calendar is bound to the uid that createLocalCalendar uses.
     * Otherwise its bind_uid is an empty array. The local calendar itself is not in the list.
     */
    public static List<ZCalendar> getDefaultCalendars(Context context, boolean firstLaunch) {
        boolean hadCalendar = false;
        if (firstLaunch && CalendarLoader.create(context).count() > 0) {
            hadCalendar = true;
        }

        List<ZCalendar> result = new ArrayList<ZCalendar>();

        ZCalendar mainCalendar = new ZCalendar();
        mainCalendar.uid = "000000000000000000000000000000c00";
        mainCalendar.category = 1;
        mainCalendar.name = context.getString(R.string.main_calendar);
        mainCalendar.version = 1L;
        mainCalendar.order = 1L;
        mainCalendar.allowAdd = true;
        mainCalendar.allowEdit = true;
        mainCalendar.allowSync = true;
        mainCalendar.description = context.getString(R.string.main_calendar_desc);
        mainCalendar.builtIn = 1;
        mainCalendar.color = -14898702;
        mainCalendar.putSetting("weather", 1);
        mainCalendar.putSetting("festival", 1);
        mainCalendar.putSetting("almanac", 1);
        mainCalendar.putSetting("constellation", 1);
        // its month grid shows lunar dates, festivals and solar terms, and the holiday markers
        mainCalendar.showLunar = mainCalendar.showFestival = mainCalendar.showWorkday = true;
        HashSet<String> ids = new HashSet<String>();
        if (hadCalendar) {
            ids.add("000000000000000000000000000000c06");
        }
        // bind_uid is written even when the set is empty, so getBindUids reads a JSONArray here
        // instead of taking its fallback.
        mainCalendar.putSetting("bind_uid", new JSONArray(ids));

        result.add(mainCalendar);

        result.add(createLiveCalendar(context));
        result.add(createLiveAddedCalendar(context));

        ZCalendar googleCalendar = new ZCalendar();
        googleCalendar.uid = "000000000000000000000000000000c03";
        googleCalendar.category = 2;
        googleCalendar.builtIn = 1;
        googleCalendar.status = 2;
        googleCalendar.version = 1L;
        googleCalendar.order = 3L;
        googleCalendar.allowAdd = false;
        googleCalendar.allowEdit = false;
        googleCalendar.allowSync = true;
        googleCalendar.name = context.getString(R.string.google_calendar);
        googleCalendar.description = context.getString(R.string.google_calendar_desc);
        googleCalendar.color = -14589492;

        result.add(googleCalendar);

        result.add(createBirthdayCalendar(context));

        Object[] info;
        ZCalendar menstrualCalendar = createMenstrualCalendar(context);
        // The menstrual calendar keeps its defaults unless GlobalPrefs.takeOneShotFlag returns
        // true for "UpdateMenstrual" and at least four event dates come back.
        if (GlobalPrefs.takeOneShotFlag(context, "UpdateMenstrual")) {
            // Derive menstrual days and period from the stored event dates
            List<Long> menstrualTimeList = DatabaseHandler.getEventDates(context);
            if (menstrualTimeList.size() >= 4) {
                info = new Object[3];
                long lastStart = menstrualTimeList.get(0);
                // Each day count is a millisecond difference divided by one day and rounded.
                // Example: dates at days 0, 5, 14 and 28 give menstrual_days 5 and, from index 3,
                // menstrual_period 28. With exactly eight dates, index 4 is used for the period
                // instead.
                info[0] = (int) Math.round((menstrualTimeList.get(1) - lastStart) / (24d * 60 * 60 * 1000));
                if (menstrualTimeList.size() == 8) {
                    info[1] = (int) Math.round((menstrualTimeList.get(4) - lastStart) / (24d * 60 * 60 * 1000));
                } else {
                    info[1] = (int) Math.round((menstrualTimeList.get(3) - lastStart) / (24d * 60 * 60 * 1000));
                }
                // The first date is stored as a long under last_menstrual_time.
                info[2] = lastStart;
            } else {
                // Fewer than four stored dates leaves info null, so the calendar keeps status 2 and
                // the default settings.
                info = null;
            }

            if (info != null) {
                menstrualCalendar.status = 0;

                menstrualCalendar.putSetting("menstrual_days", info[0]);
                menstrualCalendar.putSetting("menstrual_period", info[1]);
                menstrualCalendar.putSetting("last_menstrual_time", info[2]);
            }
        }

        result.add(menstrualCalendar);

        return result;
    }

    /**
     * Returns the calendar's bind uids plus its own uid. For a main calendar (category 1) it also
     * adds, one level deep, the bind uids of each listed calendar it is bound to, and always the
     * uids used by createLocalCalendar and createLiveCalendar. Example: main bound to A, where A
     * is bound to B, yields A, B, those two uids and main's uid.
     */
    public static Set<String> collectBoundUids(List<ZCalendar> calendars, ZCalendar calendar) {
        HashSet<String> bindUids = CalendarHelper.getBindUids(calendar);
        if (calendar.category == 1) {
            // Additions are gathered apart from bindUids and merged after the loops, because
            // adding to a HashSet while iterating it throws ConcurrentModificationException.
            ArrayList<String> additions = null;
            for (String bindUid : bindUids) {
                for (ZCalendar cal : calendars) {
                    if (TextUtils.equals(cal.uid, bindUid)) {
                        if (additions == null) {
                            additions = new ArrayList<String>();
                        }
                        additions.addAll(cal.getBindUids());
                        // Only the first listed calendar with that uid contributes its bindings.
                        break;
                    }
                }
            }

            if (additions != null) {
                bindUids.addAll(additions);
            }
            bindUids.add("000000000000000000000000000000c06");
            bindUids.add("000000000000000000000000000000c07");
        }
        bindUids.add(calendar.uid);
        return bindUids;
    }

    /**
     * A missing or non-array bind_uid yields an empty set. Either way the result is a new HashSet
     * the caller may change.
     */
    public static HashSet<String> getBindUids(ZCalendar calendar) {
        Object uidObj = calendar.getSetting("bind_uid");
        return uidObj instanceof JSONArray ?
                CalendarHelper.toStringSet((JSONArray) uidObj) :
                new HashSet<String>();
    }

    /**
     * Checks like the first part of getBindStatusMessage, but also counts accounts that
     * CaldavManager reports as pending, and returns at the first hit.
     */
    public static boolean hasBoundAccount(Context context, ZCalendar calendar) {
        CaldavManager caldavManager = CaldavManager.getInstance(context);

        for (String bindUid : calendar.getBindUids()) {
            String[] platformAndAccount = CalendarShareUtils.splitKey(bindUid);
            if (platformAndAccount != null && platformAndAccount.length == 2) {
                if (caldavManager.isBound(platformAndAccount[0], platformAndAccount[1])
                        || caldavManager.isPending(platformAndAccount[0], platformAndAccount[1])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Category 2 gets a plain confirmation handled by CalendarChangeListener, and category 5 one
     * handled by ClearCalendarListener. Every other category gets a single-choice list from
     * R.array.delete_cal_warning whose OK goes to DeleteCalendarClickListener. exit2Main is handed
     * to each listener, which uses it to decide whether to finish the activity.
     */
    public static void showDeleteCalendarDialog(Activity activity, ZCalendar zCalendar, boolean exit2Main) {
        switch (zCalendar.category) {
            case 2:
                CalendarChangeListener listener = new CalendarChangeListener(activity, zCalendar, exit2Main);
                Dialog dialog = DialogFactory.createBuilder(activity)
                        .setTitle(R.string.del_cal_warning_title)
                        .setMessage(R.string.del_google_cal_msg)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, listener)
                        .create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;

            case 5:
                ClearCalendarListener clearChangedListener = new ClearCalendarListener(activity, exit2Main);
                Dialog clearDialog = DialogFactory.createBuilder(activity)
                        .setTitle(R.string.del_cal_warning_title)
                        .setMessage(R.string.del_local_cal_msg)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, clearChangedListener)
                        .create();
                clearDialog.setCanceledOnTouchOutside(true);
                clearDialog.show();
                break;

            default:
                // The choice listener writes the row into this shared state and the OK listener
                // reads it. The starting value -1 matches the unchecked list passed to
                // setSingleChoiceItems.
                final DeleteChoiceState choiceState = new DeleteChoiceState();
                choiceState.selectedIndex = -1;
                DeleteCalendarClickListener clickListener = new DeleteCalendarClickListener(choiceState, activity, zCalendar, exit2Main);
                DeleteChoiceClickListener choiceListener = new DeleteChoiceClickListener(choiceState);
                AlertDialog.Builder builder = DialogFactory.createBuilder(activity)
                        .setTitle(R.string.del_cal_warning_title)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, clickListener)
                        .setSingleChoiceItems(R.array.delete_cal_warning, -1, choiceListener);
                // setIconAttribute exists only from Honeycomb on, so older versions get the fixed
                // alert icon.
                if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                    builder.setIconAttribute(android.R.attr.alertDialogIcon);
                } else {
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                }
                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
                // Positive button stays disabled until a choice is made
                choiceState.button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                choiceState.button.setEnabled(false);

                break;
        }
    }

    /**
     * Mutable holder shared by the delete dialog's two listeners. selectedIndex stays -1 until a
     * row is tapped, and button holds the dialog's OK button once it is shown.
     */
    static final class DeleteChoiceState {
        public int selectedIndex;
        public Button button;
    }

    /**
     * The service gets type under ThirdPlatform and the calendar under calendar. putExtra
     * accepting a ZCalendar means it is Parcelable or Serializable.
     */
    public static void startThirdPlatformSync(Context context, ZCalendar calendar, int type) {
        Intent intent = new Intent(context, BirthdayAccountCalendarHandleSevice.class);
        intent.putExtra("ThirdPlatform", type);
        intent.putExtra("calendar", calendar);
        context.startService(intent);
    }

    /**
     * A calendar whose status is not 0 is activated first: order becomes the current time, status
     * becomes 0, and the birthday uid is added as a binding. Type 0 stores userId as renren_uid
     * and type 1 as facebook_uid. Any other type stores nothing but still saves and broadcasts.
     */
    public static void bindThirdPlatformUid(Context context, ZCalendar calendar, int type, String userId) {
        CalendarStore calendarStore = DataProviders.getCalendarStore(context);
        if (calendar.status != 0) {
            calendar.order = TimeUtils.now();
            calendar.status = 0;
            calendarStore.addBinding("000000000000000000000000000000c04");
        }
        switch (type) {
            case 0:
                calendar.putSetting("renren_uid", userId);
                break;

            case 1:
                calendar.putSetting("facebook_uid", userId);
                break;
        }

        // Saved before the broadcast, which carries the updated calendar together with the
        // platform type and bindingChanged true.
        calendarStore.updateWithSync(calendar);

        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        intent.putExtra("CalendarHandleAction", 0);
        intent.putExtra("calendar", calendar);
        intent.putExtra("ThirdPlatform", type);
        intent.putExtra("bindingChanged", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Stores the ids under SelectedCalendars before resetting the data providers, starting alarm
     * scheduling if it is not running, and flagging the calendar app as outdated.
     */
    public static void saveSelectedCalendars(Context context, String[] selectedIds) {
        GlobalPrefs.saveStringArrayPref(context, "SelectedCalendars", selectedIds);
        DataProviders.reset(context);
        ScheduleAlarmTask.startIfNotRunning(context);
        GlobalPrefs.setCalendarAppOutdated(context, true);
    }

    /**
     * The candidates are stored calendars whose uid starts with com.google, minus those already
     * bound to a status-0 calendar. If none are left, Google authorization starts for calendar and
     * an analytics event is logged. Otherwise AccountSelectorDialog lists the candidates under the
     * tag "2".
     */
    public static void bindGoogleCalendar(FragmentActivity activity, ZCalendar calendar) {
        Context context = activity.getApplicationContext();
        List<ZCalendar> calendars = DataProviders.getCalendarStore(context).getByUidPrefix("com.google");
        Set<String> accountUids = getGoogleAccountUids(context);
        Iterator<ZCalendar> iterator = calendars.iterator();
        while (iterator.hasNext()) {
            ZCalendar zCalendar = iterator.next();
            if (accountUids.contains(zCalendar.uid)) {
                // Iterator.remove deletes in place; removing through the list inside this loop
                // would throw ConcurrentModificationException.
                iterator.remove();
            }
        }

        if (calendars.isEmpty()) {
            GoogleAuthFlow.startGoogleAuthorize(context, calendar);
            EventLogger.logKeyValue("\u5b50\u65e5\u5386\u8d26\u53f7\u7ed1\u5b9a",
                    "\u6388\u6743\u8bf7\u6c42", "google\u65e5\u5386");
        } else {
            AccountSelectorDialog.newInstance(calendars, calendar, 2)
                    .show(activity.getSupportFragmentManager(), "2");
        }
    }

    /**
     * Rewrites only bind_uid inside the settings JSON. An empty set removes the key, and if no
     * keys remain the settings become null rather than an empty object. Returns false, with the
     * calendar unchanged, when the stored JSON fails to parse or the put throws.
     */
    public static boolean setBindUids(ZCalendar zCalendar, Set<String> uids) {
        boolean success;
        String settingJson = zCalendar.getSettingJson();
        try {
            JSONObject json;
            if (TextUtils.isEmpty(settingJson)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(settingJson);
            }
            if (uids.isEmpty()) {
                json.remove("bind_uid");
            } else {
                json.put("bind_uid", new JSONArray(uids));
            }

            if (json.length() == 0) {
                zCalendar.setSettingJson(null);
            } else {
                zCalendar.setSettingJson(json.toString());
            }

            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * The stored built-in Google calendar is returned only while its status is 2. If it is missing
     * or has any other status, a new Google-category calendar is returned instead, with a fresh
     * CacheKeys key as uid and builtIn 0, which is not saved here.
     */
    public static ZCalendar getGoogleCalendar(Context context) {
        ZCalendar zcal = DataProviders.getCalendarStore(context).getByUid("000000000000000000000000000000c03");
        if (zcal == null || zcal.status != 2) {
            zcal = new ZCalendar();
            zcal.uid = CacheKeys.buildKey();
            zcal.category = 2;
            zcal.builtIn = 0;
            zcal.status = 2;
            zcal.allowAdd = false;
            zcal.allowEdit = false;
            zcal.allowSync = true;
            zcal.name = context.getString(R.string.google_calendar);
            zcal.description = context.getString(R.string.google_calendar_desc);
            zcal.color = -14589492;
        }

        return zcal;
    }

    public static boolean isMainCalendar(ZCalendar zCalendar) {
        return zCalendar.category == 1;
    }

    public static boolean isLocalCalendar(ZCalendar zCalendar) {
        return zCalendar.category == 5;
    }

    public static boolean isBirthdayCalendar(ZCalendar zCalendar) {
        return zCalendar.category == 3;
    }

    /**
     * Category 6 counts as Google only when its uid starts with com.google, so uid must be
     * non-null for that category.
     */
    public static boolean isGoogleCalendar(ZCalendar zCalendar) {
        return zCalendar.category == 2 ||
                (zCalendar.category == 6 && zCalendar.uid.startsWith("com.google"));
    }

    public static boolean isNotMainCalendar(ZCalendar cal) {
        return cal.category != 1;
    }

    /**
     * Birthday template with status 2 and order 4. markBirthdayCalendarUnbound also builds from it
     * when it rewrites the stored record.
     */
    public static ZCalendar createBirthdayCalendar(Context context) {
        ZCalendar zCalendar = new ZCalendar();
        zCalendar.uid = "000000000000000000000000000000c04";
        zCalendar.category = 3;
        zCalendar.builtIn = 1;
        zCalendar.status = 2;
        zCalendar.version = 1L;
        zCalendar.order = 4L;
        zCalendar.allowAdd = true;
        zCalendar.allowEdit = true;
        zCalendar.allowSync = false;
        zCalendar.name = context.getString(R.string.birthday_calendar);
        zCalendar.description = context.getString(R.string.birthday_calendar_desc);
        zCalendar.color = -352239;
        return zCalendar;
    }

    /**
     * Defaults kept unless getDefaultCalendars derives values: last time now, a period of 30 and a
     * length of 5.
     */
    public static ZCalendar createMenstrualCalendar(Context context) {
        ZCalendar zCalendar = new ZCalendar();
        zCalendar.uid = "000000000000000000000000000000c05";
        zCalendar.category = 4;
        zCalendar.builtIn = 1;
        zCalendar.status = 2;
        zCalendar.version = 1L;
        zCalendar.order = 6L;
        zCalendar.allowAdd = false;
        zCalendar.allowEdit = false;
        zCalendar.allowSync = false;
        zCalendar.putSetting("last_menstrual_time", System.currentTimeMillis());
        zCalendar.putSetting("menstrual_period", 30);
        zCalendar.putSetting("menstrual_days", 5);
        zCalendar.name = context.getString(R.string.menstrual_calendar);
        zCalendar.description = context.getString(R.string.menstrual_calendar_desc);
        zCalendar.color = -619066;
        return zCalendar;
    }

    /**
     * Unlike the other built-ins it starts at status 0. It is not in getDefaultCalendars and is
     * not saved here.
     */
    public static ZCalendar createLocalCalendar(Context context) {
        ZCalendar zCalendar = new ZCalendar();
        zCalendar.uid = "000000000000000000000000000000c06";
        zCalendar.category = 5;
        zCalendar.builtIn = 1;
        zCalendar.status = 0;
        zCalendar.version = 1L;
        zCalendar.order = 2L;
        zCalendar.allowAdd = true;
        zCalendar.allowEdit = true;
        zCalendar.allowSync = true;
        zCalendar.name = context.getString(R.string.local_calendar);
        // Take the main calendar's color when it exists
        ZCalendar mainCalendar = DataProviders.getCalendarStore(context).getByUid("000000000000000000000000000000c00");
        zCalendar.color = mainCalendar != null ? mainCalendar.color : -14898702;
        return zCalendar;
    }

    /**
     * Shares order 1, color and description text with the main calendar. collectBoundUids adds
     * this uid to a main calendar's bound set.
     */
    public static ZCalendar createLiveCalendar(Context context) {
        ZCalendar mainCalendar = new ZCalendar();
        mainCalendar.uid = "000000000000000000000000000000c07";
        mainCalendar.category = 8;
        mainCalendar.name = context.getString(R.string.live_title);
        mainCalendar.version = 1L;
        mainCalendar.order = 1L;
        mainCalendar.allowAdd = true;
        mainCalendar.allowEdit = true;
        mainCalendar.allowSync = true;
        mainCalendar.description = context.getString(R.string.main_calendar_desc);
        mainCalendar.builtIn = 1;
        mainCalendar.color = -14898702;
        return mainCalendar;
    }

    /**
     * Category 7 counterpart of createLiveCalendar, with its own uid and title and the same order
     * 1.
     */
    public static ZCalendar createLiveAddedCalendar(Context context) {
        ZCalendar mainCalendar = new ZCalendar();
        mainCalendar.uid = "000000000000000000000000000000c08";
        mainCalendar.category = 7;
        mainCalendar.name = context.getString(R.string.live_added_title);
        mainCalendar.version = 1L;
        mainCalendar.order = 1L;
        mainCalendar.allowAdd = true;
        mainCalendar.allowEdit = true;
        mainCalendar.allowSync = true;
        mainCalendar.description = context.getString(R.string.main_calendar_desc);
        mainCalendar.builtIn = 1;
        mainCalendar.color = -14898702;
        return mainCalendar;
    }

    /**
     * The lookup result is returned without a null check, while createLocalCalendar treats the
     * same lookup as possibly null.
     */
    public static ZCalendar loadMainCalendar(Context context) {
        return DataProviders.getCalendarStore(context).getByUid("000000000000000000000000000000c00");
    }

    /**
     * Loads the calendars whose uids are the com.google uids bound to status-0 calendars.
     */
    public static List<ZCalendar> loadBoundCalendars(Context context) {
        Set<String> accountUids = getGoogleAccountUids(context);
        List<ZCalendar> boundCalendars = DataProviders.getCalendarStore(context).getByUids(accountUids.toArray(new String[0]));
        return boundCalendars;
    }


    /**
     * Only calendars with status 0 are scanned. The set keeps their com.google bind uids, with
     * duplicates merged.
     */
    public static Set<String> getGoogleAccountUids(Context context) {
        List<ZCalendar> visibleCalendars = DataProviders.getCalendarStore(context).getByStatus(new int[]{0});
        Set<String> accountUids = new HashSet<String>();
        for (ZCalendar visibleCalendar : visibleCalendars) {
            for (String uid : visibleCalendar.getBindUids()) {
                if (uid.startsWith("com.google")) {
                    accountUids.add(uid);
                }
            }
        }
        return accountUids;
    }

    /** Events were added or changed: the home-screen widgets show them again. */
    public static void onEventsChanged(Context context) {
        BaseMonthlyCalendarWidget.refreshAllStoredDates(context);
        TodoListWidget.refreshAll(context);
    }

    /**
     * Acts only when a birthday calendar is stored and its status is not 0. It then saves a fresh
     * createBirthdayCalendar record under that uid, with status 0 and order set to now, so the
     * stored record's other fields are not carried over. It adds the binding and broadcasts the
     * change.
     */
    public static void markBirthdayCalendarUnbound(Context context) {
        CalendarStore calendarStore = DataProviders.getCalendarStore(context);
        ZCalendar zCalendar = calendarStore.getByUid("000000000000000000000000000000c04");
        if (zCalendar != null && zCalendar.status != 0) {
            zCalendar = CalendarHelper.createBirthdayCalendar(context);
            zCalendar.order = TimeUtils.now();
            zCalendar.status = 0;
            calendarStore.updateWithSync(zCalendar);
            calendarStore.addBinding(zCalendar.uid);

            Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
            intent.putExtra("CalendarHandleAction", 0);
            intent.putExtra("calendar", zCalendar);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}

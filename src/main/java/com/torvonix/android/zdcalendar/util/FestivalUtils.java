/*
 * Loads festival definitions for the locale from string-array resources, works out each festival's
 * next date and days remaining, and serves the festivals by key or sorted by nearness.
 * loadFestivalArray parses each entry into a FestivalInfo, whose constructor calls computeDateFor
 * through computeNextDate. Each entry goes into the shared static festivalCache, which every
 * successful load replaces. getFestivalsByKeys loads the cache only when it is empty,
 * getSortedFestivals reloads it for the locale given, and the receiver reloads it when the system
 * locale changes. A separate part finds festival splash images, copies them into a festival_splash
 * directory and keeps their URLs in shared preferences.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.LunarDate;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.splash.SplashConfigLoader.SplashItem;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.wheelctrl.util.LunarCalendarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FestivalUtils extends BroadcastReceiver {

    /**
     * Returns copies, so recomputing dates here leaves the cached entries untouched. Keys with no
     * cached festival are skipped, so the list can be shorter than keys.
     */
    public static List<FestivalInfo> getFestivalsByKeys(Context context, String... keys) {
        Calendar currentCal = Calendar.getInstance();
        int currentDayOfYear = currentCal.get(Calendar.DAY_OF_YEAR);
        // Dates are computed from January 1 of this year at 00:00:00, not from today; a month-day
        // festival (type 1) therefore always gets this year's date.
        currentCal.set(currentCal.get(Calendar.YEAR), 0, 1, 0, 0, 0);
        Calendar calendar = (Calendar) currentCal.clone();

        List<FestivalInfo> infoList = new ArrayList<>();

        loadFestivalsIfNeeded(context, false);
        HashMap<String, FestivalInfo> festivalCache = FestivalUtils.festivalCache;
        for (String key : keys) {
            FestivalInfo info = festivalCache.get(key);
            if (info != null) {
                info = info.copy();
                int[] date = FestivalUtils.computeDateFor(currentCal, info);
                calendar.set(date[0], date[1] - 1, date[2]);
                info.dateMillis = calendar.getTimeInMillis();
                // A plain day-of-year difference: a festival on day 100 seen on day 90 gives 10,
                // and one already passed this year gives a negative count.
                info.daysLeft = calendar.get(Calendar.DAY_OF_YEAR) - currentDayOfYear;
                infoList.add(info);
            }
        }
        return infoList;
    }

    /**
     * Always reloads for the given language and country, replacing the shared cache, then orders
     * entries by daysLeft as computed at load time.
     */
    public static List<FestivalInfo> getSortedFestivals(Context context, final String language, final String country) {
        FestivalUtils.loadFestivalData(context, language, country);
        List<FestivalInfo> list = new ArrayList<>();
        list.addAll(FestivalUtils.festivalCache.values());
        Collections.sort(list);
        return list;
    }

    public static int[] computeNextDate(FestivalInfo festivalInfo) {
        return FestivalUtils.computeDateFor(Calendar.getInstance(), festivalInfo);
    }

    /**
     * Returns {year, month 1-12, day} for the festival relative to the calendar's date, reading
     * params according to festival.type. A type with no case returns {0, 0, 0}.
     */
    private static int[] computeDateFor(Calendar calendar, FestivalInfo festival) {
        int[] params = festival.params;
        int year = calendar.get(Calendar.YEAR);

        int[] now = new int[]{
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
        };
        // Comparison key, not a day count: 2024-03-05 gives 2024*372 + 3*31 + 5 = 753026.
        long today = now[0] * 372 + now[1] * 31 + now[2];
        int[] result = new int[3];

        switch (festival.type) {
            case 0: { // 阴历农历
                // params is {lunar month, lunar day}. It is converted for the previous, current
                // and next lunar year, and the first result on or after today is taken, because a
                // late lunar month of the previous lunar year can fall in the current solar
                // January or February.
                int[] date1 = LunarCalendarUtils.toArray(LunarCalendarUtils.lunarToDate(year, params[0], params[1]));
                long d0 = date1[0] * 372 + date1[1] * 31 + date1[2];
                int[] dateLast = LunarCalendarUtils.toArray(LunarCalendarUtils.lunarToDate(year - 1, params[0], params[1]));
                long d00 = dateLast[0] * 372 + dateLast[1] * 31 + dateLast[2];
                int[] date2000 = LunarCalendarUtils.toArray(LunarCalendarUtils.lunarToDate(year + 1, params[0], params[1]));
                if (today <= d00) {
                    result = dateLast;
                } else if (today <= d0) {
                    result = date1;
                } else {
                    result = date2000;
                }
                break;
            }
            case 3: { // 阴历最后一天
                LunarDate lunarDate = LunarDate.fromCalendar((Calendar) calendar.clone());
                int year1 = lunarDate.year;
                int month = 12;
                // Takes the lunar year of the given date and the day count of its month 12, giving
                // the last day of that lunar year; no comparison with today is made.
                int lastDay = LunarCalendar.getMonthDays(year1, month);
                int[] date1 = LunarCalendarUtils.toArray(LunarCalendarUtils.lunarToDate(year1, month, lastDay));
                result = date1;
                break;
            }
            case 1: { // 公历数字
                // params is {month, day}, and a date equal to today counts as upcoming. For
                // example, on month 3 day 5 with {1, 1}: 1*31+1 = 32 is less than 3*31+5 = 98, so
                // next year's date is returned.
                if (params[0] * 31 + params[1] >= now[1] * 31 + now[2]) {
                    result = new int[]{
                            now[0],
                            params[0],
                            params[1],
                    };
                } else {
                    result = new int[]{
                            now[0] + 1,
                            params[0],
                            params[1],
                    };
                }
                break;
            }
            case 2: { // 公历周日
                // params is {month, week in month, Calendar day-of-week constant}; {5, 2,
                // Calendar.SUNDAY} means the second Sunday of month 5. getTimeInMillis makes the
                // calendar resolve these fields before they are read back.
                Calendar calendar2 = (Calendar) calendar.clone();
                calendar2.set(Calendar.MONTH, params[0] - 1);
                calendar2.set(Calendar.DAY_OF_WEEK, params[2]);
                calendar2.set(Calendar.DAY_OF_WEEK_IN_MONTH, params[1]);
                calendar2.getTimeInMillis();
                if ((calendar2.get(Calendar.MONTH) + 1) * 31 + calendar2.get(Calendar.DAY_OF_MONTH)
                        >= now[1] * 31 + now[2]) {
                    result = new int[]{
                            calendar2.get(Calendar.YEAR),
                            calendar2.get(Calendar.MONTH) + 1,
                            calendar2.get(Calendar.DAY_OF_MONTH),
                    };
                } else {
                    // A weekday-based date shifts from year to year, so the fields are set again
                    // for next year and resolved once more.
                    calendar2.set(Calendar.YEAR, now[0] + 1);
                    calendar2.set(Calendar.MONTH, params[0] - 1);
                    calendar2.set(Calendar.DAY_OF_WEEK, params[2]);
                    calendar2.set(Calendar.DAY_OF_WEEK_IN_MONTH, params[1]);
                    calendar2.getTimeInMillis();
                    result = new int[]{
                            calendar2.get(Calendar.YEAR),
                            calendar2.get(Calendar.MONTH) + 1,
                            calendar2.get(Calendar.DAY_OF_MONTH),
                    };
                }
                break;
            }
            case 4: {
                // 西方复活节
                SimpleDate today1 = new SimpleDate(now[0], now[1] - 1, now[2]);
                // SimpleDate months are zero-based here, hence the minus one on input and the plus
                // one on output. An Easter falling today is kept; only one that has passed moves
                // to next year.
                SimpleDate easter = FestivalUtil.computeEaster(today1.getYear());
                if (today1.compareValue(easter) > 0) {
                    easter = FestivalUtil.computeEaster(today1.getYear() + 1);
                }
                result = new int[]{easter.getYear(), easter.getMonth() + 1, easter.getDay()};
                break;
            }
            case 5: {
                // 耶稣受难日
                SimpleDate today2 = new SimpleDate(now[0], now[1] - 1, now[2]);
                // Good Friday is taken as two days before Easter; once it has passed, the
                // following year's Easter is used.
                SimpleDate goodFriday = FestivalUtil.minusTwoDays(FestivalUtil.computeEaster(today2.getYear()));
                if (today2.compareValue(goodFriday) > 0) {
                    goodFriday = FestivalUtil.minusTwoDays(FestivalUtil.computeEaster(goodFriday.getYear() + 1));
                }
                result = new int[]{goodFriday.getYear(), goodFriday.getMonth() + 1, goodFriday.getDay()};
                break;
            }
            case 6: {
                // 节气: params[0] is the solar term's number, its day computed for the calendar
                // year by DateTimeUtils.toSimpleDate, and for year + 1 once that date has passed.
                SimpleDate today2 = new SimpleDate(now[0], now[1] - 1, now[2]);
                SimpleDate ashWednesday = DateTimeUtils.toSimpleDate(year, params[0]);
                if (today2.compareValue(ashWednesday) > 0) {
                    ashWednesday = DateTimeUtils.toSimpleDate(year + 1, params[0]);
                }
                result = new int[]{ashWednesday.getYear(), ashWednesday.getMonth() + 1, ashWednesday.getDay()};
                break;
            }
        }
        return result;
    }

    private static class FestivalInfoCreator implements Parcelable.Creator<FestivalInfo> {

        /**
         * Rebuilds through the private Parcel constructor, which reads fields in the same order
         * writeToParcel writes them; the two must be changed together.
         */
        @Override
        public FestivalInfo createFromParcel(Parcel in) {
            return new FestivalInfo(in);
        }

        @Override
        public FestivalInfo[] newArray(int size) {
            return new FestivalInfo[size];
        }
    }

    /**
     * Returns the URL that saveSplashFile stored for this name, or null if none was saved.
     */
    public static String getSplashUrl(Context c, String fileName) {
        SharedPreferences sp = c.getSharedPreferences("splash_pref", Context.MODE_PRIVATE);
        return sp.getString("FestivalSplashUrl_" + fileName, null);
    }

    public static File getSplashFile(Context c, String fileName) {
        // Looks first for an exact name in the festival_splash directory. Failing that, it takes
        // the first file in the splash manager's directory whose name holds the name in square
        // brackets ("a[spring]b" for "spring"), copies it through saveSplashFile and returns the
        // splash manager's file, not the copy. Returns null when neither search finds a file.
        File result = null;
        File dir = new File(StorageUtils.getAppDirectory(".zdcalendar/festival_splash"));
        if (!dir.exists()) {
            // mkdir creates only the last directory level; if it fails, the isDirectory check
            // skips both searches.
            dir.mkdir();
        }

        if (dir.isDirectory()) {
            String[] fileLists = dir.list();
            for (String f : fileLists) {
                if (TextUtils.equals(fileName, f)) {
                    return new File(dir, f);
                }
            }

            SplashManager sm = SplashManager.getInstance();
            List<SplashItem> splashes = sm.getConfig().loadSplashes();
            dir = sm.getDir();
            if (dir != null && dir.isDirectory()) {
                Pattern pattern = Pattern.compile(".*\\[" + fileName + "].*");
                String[] fileList = dir.list();
                for (String f : fileList) {
                    if (pattern.matcher(f).matches()) {
                        String url = null;
                        for (SplashItem item : splashes) {
                            // The URL comes from the splash item whose name plus "_splash" equals
                            // the file name. With no such item, the copy is still made but no URL
                            // is stored.
                            if (TextUtils.equals(item.name + "_splash", f)) {
                                url = item.image.url;
                                break;
                            }
                        }
                        result = new File(dir, f);
                        saveSplashFile(c, f, result.getPath(), url);
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static void saveSplashFile(Context c, String fileName, String path, String url) {
        // The bracketed text names the copy: "a[spring]b" is copied to festival_splash/spring and
        // its URL is saved under FestivalSplashUrl_spring, which is how getSplashFile and
        // getSplashUrl later find it by exact name. Names without brackets are ignored.
        Pattern pattern = Pattern.compile(".*\\[(.*)\\].*");
        Matcher matcher = pattern.matcher(fileName);
        if (matcher.matches()) {
            String type = matcher.group(1);
            String fullName = StorageUtils.getAppDirectory(".zdcalendar/festival_splash" + File.separator + type);
            FileUtils.copyFile(path, fullName);
            if (url != null) {
                c.getSharedPreferences("splash_pref", Context.MODE_PRIVATE).edit().putString("FestivalSplashUrl_" + type, url).commit();
            }
        }
    }

    /**
     * One festival definition, plus its next date in dateMillis and the days until that date in
     * daysLeft.
     */
    public static class FestivalInfo implements Parcelable, Cloneable, Comparable {


        private FestivalInfo(Parcel parcel) {
            name = parcel.readString();
            key = parcel.readString();
            type = parcel.readInt();
            params = parcel.createIntArray();
            description = parcel.readString();
            dateDesc = parcel.readString();
            detail = parcel.readString();
            note = parcel.readString();
            dateMillis = parcel.readLong();
            daysLeft = parcel.readLong();
        }

        /**
         * params is cloned, so later changes to the caller's array do not reach this object. The
         * next date is computed immediately from the current time, so type and params must be
         * assigned before computeNextDate runs.
         */
        public FestivalInfo(String name, String key, int type, int[] params, String desc, String date, String detail, String note) {
            this.name = name;
            this.key = key;
            this.type = type;
            this.params = params == null ? null : params.clone();
            this.description = desc;
            this.detail = detail;
            this.note = note;

            int[] nextDate = computeNextDate(this);
            int m = nextDate[1];
            int d = nextDate[2];
            // 用下一次日期的月、日替换描述中的 X
            if (date.contains("X")) {
                String[] s = date.split("[X]");
                date = s[0] + m + s[1] + d + s[2];
            }
            this.dateDesc = date;

            Calendar next = Calendar.getInstance();
            next.set(nextDate[0], nextDate[1] - 1, nextDate[2], 0, 0, 0);
            Calendar current = Calendar.getInstance();
            current.set(Calendar.HOUR_OF_DAY, 0);
            current.set(Calendar.MINUTE, 0);
            current.set(Calendar.SECOND, 0);

            // Whole days between today's midnight and the festival's midnight, rounded to the
            // nearest day. Three days ahead gives 259200 / 86400 = 3.
            this.daysLeft = Math.round((double) ((next.getTimeInMillis() / 1000) - (current.getTimeInMillis() / 1000)) / (60 * 60 * 24));
            this.dateMillis = next.getTimeInMillis();
        }

        public static final Creator<FestivalInfo> CREATOR = new FestivalInfoCreator();

        String name;
        String key;
        /**
         * type selects the rule in computeDateFor: 0 lunar month-day, 1 solar month-day, 2 nth
         * weekday, 3 last lunar day of the year, 4 Easter, 5 Good Friday, 6 solar term. params
         * holds the numbers that rule reads.
         */
        int type;
        int[] params;
        String description;
        String dateDesc;
        String detail;
        String note;
        long daysLeft;
        long dateMillis;

        public final String getName() {
            return name;
        }

        public final String getKey() {
            return key;
        }


        public final String getDescription() {
            return description;
        }

        public final long getDaysLeft() {
            return daysLeft;
        }

        public final long getDateMillis() {
            return dateMillis;
        }

        public final String getDateDesc() {
            return dateDesc;
        }

        public final String getDetail() {
            return detail;
        }

        public final String getNote() {
            return note;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(key);
            dest.writeInt(type);
            dest.writeIntArray(params);
            dest.writeString(description);
            dest.writeString(dateDesc);
            dest.writeString(detail);
            dest.writeString(note);
            dest.writeLong(dateMillis);
            dest.writeLong(daysLeft);
        }

        /**
         * Shallow copy: params is shared with the original, and getFestivalsByKeys changes only
         * the primitive fields dateMillis and daysLeft on the copy. The class implements
         * Cloneable, so the catch branch is not reached.
         */
        protected final FestivalInfo copy() {
            try {
                return (FestivalInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError();
            }
        }

        @Override
        protected Object clone() {
            return copy();
        }

        @Override
        public int compareTo(Object another) {
            FestivalInfo info = (FestivalInfo) another;
            return this.daysLeft < info.daysLeft ? -1 : this.daysLeft == info.daysLeft ? 0 : 1;
        }
    }

    /**
     * Null until the first successful load. Each successful loadFestivalArray assigns a new map
     * keyed by festival key, so a later entry with the same key replaces an earlier one.
     */
    private static HashMap<String, FestivalInfo> festivalCache;


    private static void loadFestivalData(Context context, String language, String country) {
        FestivalUtil.LocalePair src = new FestivalUtil.LocalePair(language, country);
        FestivalUtil.LocalePair dst = (FestivalUtil.LocalePair) FestivalUtil.getLocaleAliases().get(src);
        if (dst == null) {
            dst = src;
        }
        boolean loaded = loadFestivalArray(context, dst.language, dst.country);

        // Fallback order: the aliased language and country, then FestivalUtil.chineseLocaleName
        // with the same country, then it with FestivalUtil.chinaCountry. If all three are missing,
        // NotFoundException is thrown and the previous cache is kept.
        if (!loaded) {
            loaded = loadFestivalArray(context, FestivalUtil.chineseLocaleName, dst.country);
            if (!loaded) {
                loaded = loadFestivalArray(context, FestivalUtil.chineseLocaleName,
                        FestivalUtil.chinaCountry);
                if (!loaded) {
                    throw new Resources.NotFoundException();
                }
            }
        }
    }

    private static boolean loadFestivalArray(Context context, String language, String country) {
        // Builds names such as festivals_en_us for "en" and "US". getIdentifier returns 0 for a
        // missing array, which makes this method return false.
        String arrayName = String.format("festivals_%s_%s", language.toLowerCase(), country.toLowerCase());
        int resId = context.getResources().getIdentifier(arrayName, "array", context.getPackageName());
        if (resId > 0) {
            String[] arr1 = context.getResources().getStringArray(resId);
            String[] arr2 = context.getResources().getStringArray(R.array.solar_term_info);
            festivalCache = new HashMap<>();

            final int count = arr1.length + arr2.length;
            final int count1 = arr1.length;
            // Entries are pipe-separated with optional spaces: name | key | type | params |
            // description | date description | detail | note.
            Pattern p = Pattern.compile("\\s*\\|\\s*");
            for (int i = 0; i < count; i++) {
                String text = i < count1 ? arr1[i] : arr2[i - count1];
                String[] splitResults = p.split(text);

                String name = splitResults[0];
                String key = splitResults[1];
                int type = Integer.parseInt(splitResults[2]);
                int[] params = null;
                FestivalInfo info = null;
                switch (type) {
                    case 0:
                    case 1:
                        params = new int[2];
                        params[0] = Integer.parseInt(splitResults[3]);
                        params[1] = Integer.parseInt(splitResults[4]);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        break;
                    case 6:
                        params = new int[]{Integer.parseInt(splitResults[3])};
                        break;
                    case 2:
                        params = new int[3];
                        params[0] = Integer.parseInt(splitResults[3]);
                        params[1] = Integer.parseInt(splitResults[4]);
                        params[2] = Integer.parseInt(splitResults[5]);
                        break;
                    default:
                        // 未知类型的节日不加入
                        continue;
                }

                // The four text fields start after the three leading fields and the params. A type
                // 1 entry has two params, so its text fields sit at indices 5 to 8.
                int next = (params == null ? 0 : params.length) + 3;
                String descShort = splitResults[next];
                String descFull = splitResults[next + 1];
                String detail = splitResults[next + 2];
                String note = splitResults[next + 3];
                info = new FestivalInfo(name, key, type, params, descShort, descFull, detail, note);

                if (info != null) {
                    festivalCache.put(info.key, info);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forces a reload so the cache follows the new system locale.
        if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
            loadFestivalsIfNeeded(context, true);
        }
    }

    public static void loadFestivalsIfNeeded(Context context, boolean force) {
        if (festivalCache == null || force) {
            // The language is the default locale's full string, such as "zh_CN". The country comes
            // from the festival group preference when one is set, otherwise from the locale.
            final String language = Locale.getDefault().toString();
            String defaultCountry = GlobalPrefs.getFestivalGroup(context);
            String country = (defaultCountry == null ? Locale.getDefault().getCountry() : defaultCountry);
            loadFestivalData(context, language, country);
        }
    }
}

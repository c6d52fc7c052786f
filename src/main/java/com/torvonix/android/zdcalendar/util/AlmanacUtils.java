package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.content.res.Resources;

import com.torvonix.android.calendartable.util.LunarUtil;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.database.DatabaseHandler;
import com.torvonix.android.zdcalendar.notes.AlmanacItem;
import com.torvonix.common.screen.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The almanac of a day: stems and branches of year, month and day, the clash and sha, and the
 * bundled almanac's yi/ji items, gods and two-hour periods. Texts come from the resources; they
 * are read once and again after a locale change (updateLocale).
 */
public final class AlmanacUtils {
    /** 2000-01-01 is day 54 (戊午) of the sixty-day cycle. */
    private static final int DAY_INDEX_2000 = 54;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static String[] gan;
    private static String[] zhi;
    private static String[] animals;
    private static String[] items;
    private static String[] zhiShen;
    private static String[] directions;
    private static String[] words;

    private AlmanacUtils() {
    }

    public static void init(Context context) {
        ensureLoaded(context);
    }

    public static synchronized void ensureLoaded(Context context) {
        if (gan == null) {
            updateLocale(context);
        }
    }

    /**
     * Reads the texts again, for the resources' current locale.
     */
    public static synchronized void updateLocale(Context context) {
        Resources res = context.getResources();
        gan = res.getStringArray(R.array.almanac_gan);
        zhi = res.getStringArray(R.array.almanac_zhi);
        animals = res.getStringArray(R.array.almanac_animals);
        items = res.getStringArray(R.array.almanac_items);
        zhiShen = res.getStringArray(R.array.almanac_zhishen);
        directions = res.getStringArray(R.array.almanac_directions);
        words = res.getStringArray(R.array.almanac_words);
    }

    public static List<String> getYiItems(AlmanacItem item) {
        return itemNames(item.yi1, item.yi2);
    }

    public static List<String> getJiItems(AlmanacItem item) {
        return itemNames(item.ji1, item.ji2);
    }

    private static List<String> itemNames(long low, long high) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 128 && i < items.length; i++) {
            long bits = i < 64 ? low : high;
            if ((bits >>> (i % 64) & 1L) != 0) {
                names.add(items[i]);
            }
        }
        return names;
    }

    /**
     * The zodiac animal of a lunar year, e.g. 2024 gives the dragon.
     */
    public static String getZodiacName(int lunarYear) {
        return animals[mod(lunarYear - 4, 12)];
    }

    public static String getZodiacAnimal(int year) {
        return getZodiacName(year);
    }

    /**
     * Day number of the sixty-day cycle (0 is 甲子).
     */
    static int dayCycleIndex(int year, int month, int day) {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month, day);
        long days = utc.getTimeInMillis() / DAY_MS - 10957; // 10957 = days from 1970 to 2000
        return mod(DAY_INDEX_2000 + (int) days, 60);
    }

    private static String ganZhi(int cycleIndex) {
        return gan[cycleIndex % 10] + zhi[cycleIndex % 12];
    }

    /**
     * The almanac of the date: niangan, yueganzhi, rigan (year, month and day stems and
     * branches; the month and year change at the solar terms), chong, sha, and when the bundled
     * almanac has the day: yi, ji (ArrayList), taishen, zhushen, jixiong (String[12]) and
     * jixiongint (int[12], 1 for an auspicious period).
     */
    public static Map<String, Object> getAlmanacMap(Context context, LunarCalendar date) {
        ensureLoaded(context);
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        // The month of the stems and branches begins at each month's first solar term (立春 for
        // 寅, the first month); so does the year.
        boolean beforeTerm = day < LunarUtil.getFirstSolarTermDay(year, month + 1);
        int monthBranch = mod(month + 1 - (beforeTerm ? 1 : 0), 12);
        int ganzhiYear = (month == 0 || (month == 1 && beforeTerm)) ? year - 1 : year;
        int yearStem = mod(ganzhiYear - 4, 10);
        // 甲/己 years start with 丙寅, then each stem pair moves two stems on.
        int monthStem = mod(yearStem % 5 * 2 + 2 + mod(monthBranch - 2, 12), 10);
        int dayIndex = dayCycleIndex(year, month, day);
        int dayBranch = dayIndex % 12;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("niangan", gan[yearStem] + zhi[mod(ganzhiYear - 4, 12)] + words[0]);
        map.put("yueganzhi", gan[monthStem] + zhi[monthBranch] + words[1]);
        map.put("rigan", ganZhi(dayIndex) + words[2]);
        map.put("chong", words[3] + animals[(dayBranch + 6) % 12]);
        // 申子辰 煞南, 亥卯未 煞西, 寅午戌 煞北, 巳酉丑 煞东
        int[] shaByBranch = {2, 3, 1, 0, 2, 3, 1, 0, 2, 3, 1, 0};
        map.put("sha", words[4] + directions[shaByBranch[dayBranch]]);

        AlmanacItem item = DatabaseHandler.getRecordByDate(context,
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime()));
        if (item != null) {
            map.put("yi", new ArrayList<String>(getYiItems(item)));
            map.put("ji", new ArrayList<String>(getJiItems(item)));
            map.put("taishen", item.taiShen);
            // 喜神 by day stem: 甲己 东北, 乙庚 西北, 丙辛 西南, 丁壬 南, 戊癸 东南
            int[] xiShen = {4, 5, 6, 7, 8, 4, 5, 6, 7, 8};
            map.put("zhushen", new String[] {
                    words[5] + directions[xiShen[dayIndex % 10]],
                    words[6] + zhiShen[mod(item.zhiShen, zhiShen.length)] });
            String[] jixiong = new String[12];
            int[] jixiongInt = new int[12];
            for (int i = 0; i < 12; i++) {
                jixiongInt[i] = item.jiXiong >> i & 1;
                jixiong[i] = zhi[i] + (jixiongInt[i] == 1 ? words[7] : words[8]);
            }
            map.put("jixiong", jixiong);
            map.put("jixiongint", jixiongInt);
        } else {
            // Without the day in the bundled almanac, the two-hour periods still follow the day's
            // branch: the 青龙 hour starts at 子 on 寅/申 days and two branches later for each
            // following pair; 青龙, 明堂, 金匮, 天德, 玉堂 and 司命 hours are auspicious.
            int start = (dayBranch + 10) % 6 * 2;
            int[] jixiongInt = new int[12];
            for (int i = 0; i < 12; i++) {
                int god = mod(i - start, 12);
                jixiongInt[i] = god == 0 || god == 1 || god == 4 || god == 5 || god == 7 || god == 10 ? 1 : 0;
            }
            map.put("jixiongint", jixiongInt);
        }
        return map;
    }

    /**
     * A result row of the auspicious-day query: date (LunarCalendar), solarDate, weekday,
     * daysFormToday (days from today, negative before) and lunarDate.
     */
    public static Map<String, Object> getDisplayFields(AlmanacItem item, Context context) {
        ensureLoaded(context);
        String[] parts = item.date.split("-");
        LunarCalendar date = new LunarCalendar(Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("date", date);
        map.put("solarDate", item.date);
        map.put("weekday", CalendarUtils.getDayOfWeekName(context, date));
        Calendar today = Calendar.getInstance();
        long todayNumber = dayNumber(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        long dateNumber = dayNumber(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        map.put("daysFormToday", dateNumber - todayNumber);
        map.put("lunarDate", date.formatLunar(LunarCalendar.LUNAR_DAY));
        return map;
    }

    private static long dayNumber(int year, int month, int day) {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month, day);
        return utc.getTimeInMillis() / DAY_MS;
    }

    /**
     * The days from start to end ("yyyy-MM-dd", both included) on which the named item is yi
     * (isYi) or ji; an unknown name finds none.
     */
    public static List<AlmanacItem> queryAuspiciousItems(Context context, String name, boolean isYi,
            String start, String end) {
        ensureLoaded(context);
        for (int i = 0; i < items.length && i < 128; i++) {
            if (items[i].equals(name)) {
                String field = (isYi ? "yi_" : "ji_") + (i < 64 ? 1 : 2);
                return DatabaseHandler.getRecordsInRange(context, start, end, field, 1L << (i % 64));
            }
        }
        return Collections.emptyList();
    }

    private static int mod(int a, int n) {
        int m = a % n;
        return m < 0 ? m + n : m;
    }
}

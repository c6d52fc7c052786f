package com.torvonix.android.zdcalendar.notes;

/**
 * One day of the bundled almanac (table lunarcalendar_stat): date "yyyy-MM-dd"; yi/ji bit sets
 * (bit i of yi1/ji1 is almanac item i, bit i of yi2/ji2 is item 64 + i); the foetus god's place;
 * the index of the day's duty god; bit i of jiXiong set when the i-th two-hour period (子 first)
 * is auspicious.
 */
public final class AlmanacItem {
    public String date;
    public long yi1;
    public long yi2;
    public long ji1;
    public long ji2;
    public String taiShen;
    public int zhiShen;
    public int jiXiong;
}

/*
 * Static entry points that each open a database wrapper, run one query or delete, turn the result
 * into plain values and close the wrapper before returning, so callers never hold a connection.
 * Almanac lookups go through AlmanacStatDatabase, and readRecords maps each row to an AlmanacItem.
 * Event lookups go through EventDatabase and select rows by their flag value: 3 for counting and
 * deleting, 2 for event dates.
 */
package com.torvonix.android.zdcalendar.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torvonix.android.zdcalendar.notes.AlmanacItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class DatabaseHandler {
    static String TAG = "DatabaseHandler";

    /**
     * 根据日期，查询黄历数据
     *
     * @param context
     * @param date
     * @return
     */
    public final static AlmanacItem getRecordByDate(Context context, String date) {
        // Null when no row has this date; when several rows match, the first one read is returned.
        AlmanacItem item;
        AlmanacStatDatabase helper = new AlmanacStatDatabase(context);
        helper.open();

        // queryByDate returns either null or a cursor on its first row, and readRecords moves back
        // to the first row anyway.
        Cursor cursor = helper.queryByDate(date);
        if (cursor == null) {
            item = null;
        } else {
            List<AlmanacItem> items = readRecords(cursor);
            cursor.close();

            if (items.size() > 0) {
                item = items.get(0);
            } else {
                item = null;
            }
        }

        helper.close();

        return item;
    }


    /**
     * 根据日期范围查询黄历数据
     *
     * @param context
     * @param date_start
     * @param date_end
     * @param field
     * @return
     */
    public final static List<AlmanacItem> getRecordsInRange(Context context, String date_start, String date_end, String field, long value) {
        // Never null; an empty list comes back when nothing matches, and rows keep the dt order of
        // the query.
        List<AlmanacItem> items;
        AlmanacStatDatabase helper = new AlmanacStatDatabase(context);
        helper.open();

        Cursor cursor = helper.queryByDateRange(date_start, date_end, field, value);
        if (cursor == null) {
            items = new ArrayList<AlmanacItem>(0);
        } else {
            items = readRecords(cursor);
            cursor.close();
        }

        helper.close();

        return items;
    }

    /**
     * 读取黄历记录
     *
     * @param cursor
     * @return
     */
    private static List<AlmanacItem> readRecords(Cursor cursor) {
        // 获取单字段索引
        int dateIndex = cursor.getColumnIndex("dt");
        int yi1Index = cursor.getColumnIndex("yi_1");
        int ji1Index = cursor.getColumnIndex("ji_1");
        int yi2Index = cursor.getColumnIndex("yi_2");
        int ji2Index = cursor.getColumnIndex("ji_2");
        int taishenIndex = cursor.getColumnIndex("ts");
        int zhishenIndex = cursor.getColumnIndex("zs");
        int jixiongIndex = cursor.getColumnIndex("jx");

        List<AlmanacItem> items = new ArrayList<AlmanacItem>();
        // Rewinds to the first row itself, so a cursor the query has already positioned still
        // yields every row.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // 读取单字段
                AlmanacItem item = new AlmanacItem();
                item.date = cursor.getString(dateIndex);
                item.yi1 = cursor.getLong(yi1Index);
                item.yi2 = cursor.getLong(yi2Index);
                item.ji1 = cursor.getLong(ji1Index);
                item.ji2 = cursor.getLong(ji2Index);
                item.taiShen = cursor.getString(taishenIndex);
                item.zhiShen = cursor.getInt(zhishenIndex);
                item.jiXiong = cursor.getInt(jixiongIndex);

                // 加入结果
                items.add(item);
            } while (cursor.moveToNext());
        }

        return items;
    }

    /**
     * 删除已标记的事件
     *
     * @param context
     */
    public final static void deleteFlaggedEvents(Context context) {
        // Removes every event whose flag is 3, the same value that countFlaggedEvents counts.
        EventDatabase helper = new EventDatabase(context);
        helper.open();

        helper.deleteFlaggedEvents();

        helper.close();
    }

    /**
     * 查询当前需要处理的事件列表，返回数量
     *
     * @param context
     * @return
     */
    public final static int countFlaggedEvents(Context context) {
        EventDatabase helper = new EventDatabase(context);
        helper.open();

        int result = 0;
        // The count comes from getCount on the cursor, not from iterating over the rows.
        Cursor cursor = helper.queryByFlag(3);
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getCount();
        }

        cursor.close();

        helper.close();

        return result;
    }

    /**
     * Returns the dates of flag-2 events as epoch milliseconds, sorted ascending. Each date is
     * parsed as yyyy-MM-dd in the default time zone, so it becomes local midnight. Duplicate dates
     * are kept.
     */
    public final static List<Long> getEventDates(Context context) {

        List<Long> result = new ArrayList<Long>();

        EventDatabase helper = new EventDatabase(context);
        helper.open();

        Cursor cursor = helper.queryByFlag(2);
        if (cursor != null && cursor.moveToFirst()) {
            // A new SimpleDateFormat is made on each call, so no instance is shared between
            // threads.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            do {
                String date = cursor.getString(cursor.getColumnIndex("date"));
                try {
                    // parse reads from the start of the text and ignores anything after a valid
                    // date; text that fails to parse is dropped by the empty catch.
                    Date d = format.parse(date);
                    result.add(d.getTime());
                    Log.d(TAG, format.format(d));
                } catch (Exception ex) {

                }
            } while (cursor.moveToNext());
        }
        // Sorted after collection because the query has no order by clause.
        Collections.sort(result);

        cursor.close();

        helper.close();

        return result;
    }
}

/*
 * Records how long named method calls take and appends a report to a log file. A session opens
 * with start, which reads an on/off preference and sets the title. After that, begin adds a record
 * stamped with the current time and end stamps the first open record that matches. Both do nothing
 * unless the session is started and the preference is on. writeLogToFile then writes a timeline
 * and a per-name summary and resets the shared static state, so each later session needs start
 * again.
 */
package com.torvonix.common.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.torvonix.android.common.utils.StorageUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 如果要记录某个方法的耗时，先调用start，在方法开头调用begin，在方法最后调用end
 */
public final class FunctionTimeStatistics {

    /**
     * Holds every record added by begin, in call order; end, buildTimeline and buildSummary read
     * it, and writeLogToFile empties it.
     */
    private static List<TimeRecord> records = new ArrayList<TimeRecord>();
    private static boolean SWITCH = false;
    private static boolean started = false;
    private static String title = "";


    /**
     * Formats a millisecond count with a comma every three digits, padding each lower group to
     * three digits. Trace for 1000050: s starts as "50"; with b = 1000 it becomes "0,050"; with b
     * = 1 the leading "0" group is padded to "000", giving "1,000,050".
     */
    private static String formatGrouped(long ms) {
        long b = ms;
        String s = String.valueOf(ms % 1000L);
        for (b /= 1000L; b > 0L; b /= 1000L) {
            // 将低位组补足三位
            int lead = s.indexOf(',') < 0 ? s.length() : s.indexOf(',');
            s = b % 1000L + "," + "000".substring(lead) + s;
        }
        return s;
    }

    public synchronized static void writeLogToFile() {
        if (isEnabled()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateTime = sdf.format(new Date());
            String timeLine = buildTimeline();
            String timeCost = buildSummary();
            FileWriter writer = null;
            try {
                String content = title + "\n" + dateTime + "\n" + timeLine + "\n" + timeCost;
                String path = StorageUtils.getFilePath("a_fun_zdclock.txt");
                File file = new File(path);
                // Once the file reaches 100,000 bytes it is deleted, so the append below starts a
                // new file instead of growing further.
                if (file.length() >= 100 * 1000) {
                    file.delete();
                }

                writer = new FileWriter(path, true);
                try {
                    writer.append("\n\n\n\nbegin@@@@@@@@@@@@@@@@@\n");
                    writer.append(content);
                    writer.append("end@@@@@@@@@@@@@@@@@\n");
                } finally {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("FunctionTimeStatistics", e.getMessage());
            } finally {
                // Runs whether or not the write failed, so a failed write also drops the session's
                // records and needs a new start.
                StreamUtils.closeQuietly(writer);
                // 写入后立即清空
                records.clear();
                started = false;
                title = "";
            }
        }
    }

    /**
     * Must come before begin and end. It reads the switch from the default shared preferences
     * (false when unset), so with the switch off the whole session records nothing. Calling it
     * again mid-session replaces the title but keeps the records gathered so far.
     */
    public static void start(Context context, String title) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SWITCH = sp.getBoolean("function_time_statistics_switch", false);
        FunctionTimeStatistics.started = true;
        FunctionTimeStatistics.title = title;
    }

    /**
     * Adds a new record even while one with the same name and args is still open, so repeated or
     * nested calls each get their own entry.
     */
    public synchronized static void begin(String name, String... args) {
        if (isEnabled()) {
            TimeRecord r = new TimeRecord(name, args);
            r.startTime = System.currentTimeMillis();
            records.add(r);
        }
    }

    private static String formatTime(long dates) {
        return formatGrouped(dates);
    }

    /**
     * Closes the earliest record in insertion order that equals this name and args and whose start
     * or end time is still zero; if none matches, nothing changes. For begin A, begin A, end A,
     * the first A is closed and the second stays open.
     */
    public synchronized static void end(String name, String... args) {
        if (isEnabled()) {
            TimeRecord r = new TimeRecord(name, args);
            for (TimeRecord rc : records) {
                if (rc.equals(r) && (rc.startTime == 0 || rc.endTime == 0)) {
                    rc.endTime = System.currentTimeMillis();
                    break;
                }
            }
        }
    }

    private static boolean isEnabled() {
        return started && SWITCH;
    }

    /**
     * Each record appears once as BEGIN at its start time, and once as END at its end time through
     * an END_REC clone, all sorted by that time. Clones go in before originals and
     * Collections.sort is stable, so an END and a BEGIN in the same millisecond keep that order.
     */
    private static String buildTimeline() {
        // 按时间线重新组织各点的时间
        List<TimeRecord> rs = new ArrayList<TimeRecord>();
        for (TimeRecord rc : records) {
            TimeRecord rcClone = (TimeRecord) rc.clone();
            rcClone.state = TimeRecord.END_REC;
            rs.add(rcClone);
        }
        rs.addAll(records);

        Collections.sort(rs, new TimeRecordComparator());

        StringBuilder s = new StringBuilder();
        s.append("方法时间线如下:\n");

        for (TimeRecord rct : rs) {
            String item;
            if (rct.state == TimeRecord.START_REC) {
                item = formatTime(rct.startTime) + "\t";
                item += rct.name + "\t\t" + "BEGIN";
            } else {
                item = formatTime(rct.endTime) + "\t";
                item += rct.name + "\t\t" + "END";
            }
            s.append(item);
            s.append("\n");
        }
        return s.toString();
    }

    /**
     * Groups records by name and args through TimeRecord.equals and hashCode, summing endTime
     * minus startTime and counting calls per group. The average uses integer division: 10 ms over
     * 3 calls prints 3.
     */
    private static String buildSummary() {
        Map<TimeRecord, Long> totalTime = new HashMap<TimeRecord, Long>();
        Map<TimeRecord, Integer> totalCount = new HashMap<TimeRecord, Integer>();

        try {
            for (TimeRecord r : records) {
                long time = 0;
                if (totalTime.containsKey(r)) {
                    time = totalTime.get(r);
                }
                time += r.endTime - r.startTime;
                totalTime.put(r, time);

                int count = 0;
                if (totalCount.containsKey(r)) {
                    count = totalCount.get(r);
                }
                count++;
                totalCount.put(r, count);
            }
        } catch (Exception ex) {
        }

        List<Map.Entry<TimeRecord, Long>> rs = new ArrayList<Map.Entry<TimeRecord, Long>>(totalTime.entrySet());
        Collections.sort(rs, new TimeRecordComparatorByTotal());

        StringBuilder s = new StringBuilder();
        s.append("耗时统计如下:\n");

        for (Map.Entry<TimeRecord, Long> item : rs) {
            TimeRecord key = item.getKey();
            long timespend = item.getValue();
            int count = totalCount.get(key);
            String msg = "";

            msg += key.name;

            // 显示耗时，单位毫秒
            msg += "  totalTime:" + formatTime(timespend);
            // 被调用几次
            msg += "  count:" + count;
            // 平均花费了多少毫秒
            msg += "  average:" + (timespend / count);

            s.append(msg);
            s.append("\n-------------------\n");
        }
        return s.toString();
    }

    /**
     * Stands for one begin/end pair; two records match when their names and all args are equal,
     * which is how end finds its open record and how buildSummary groups calls.
     */
    final static class TimeRecord implements Cloneable {

        public static final int START_REC = 0;
        public static final int END_REC = 1;

        String name = "";
        String[] args;
        long startTime = 0;
        long endTime = 0;
        /**
         * Is START_REC for records made by begin; buildTimeline sets END_REC on clones so the
         * comparator and printer use endTime instead.
         */
        int state = START_REC;

        TimeRecord(String name, String... args) {
            this.name = name;
            this.args = args;
        }

        /**
         * Copies the args array too, so the clone does not share it with the original.
         */
        @Override
        protected final Object clone() {
            TimeRecord trc;
            try {
                trc = (TimeRecord) super.clone();
                trc.args = (String[]) this.args.clone();
                return trc;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof TimeRecord)) {
                return false;
            }
            TimeRecord other = (TimeRecord) obj;
            // A null args equals only another null args; otherwise the arrays must match element
            // by element, with TextUtils.equals treating two null elements as equal.
            if (TextUtils.equals(this.name, other.name) && (args != null || other.args == null)) {
                if (args != null && other.args == null) {
                    return false;
                }
                if (args == null && other.args == null) {
                    return true;
                }

                if (args.length != other.args.length) {
                    return false;
                }
                for (int i = 0; i < args.length; i++) {
                    if (!TextUtils.equals(args[i], other.args[i])) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Uses only the name, which keeps it consistent with equals because equal records have
            // equal names; records differing only in args share a bucket.
            return name == null ? 0 : name.hashCode();
        }
    }
}

/*
 * Appends diagnostic entries to one file per day under external storage. Each entry holds a
 * timestamp header line, the first message argument and the app's call path from stackTrace,
 * followed by a blank line.
 */
package com.torvonix.android.zdcalendar.live.util;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.common.screen.StreamUtils;

public class ExtraLogger {//日志扩展增加信息类
    private static long maxFileSize = 1024*1024*10;
    private static SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
    private static long sLastLogTime = 0;

    /**
     * Keeps only frames from com.torvonix classes, minus this logger, so the log shows the app's
     * own call path.
     */
    private static String stackTrace() {///得到方法的调用信息栈
        String stack;
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        StackTraceElement[] frames = map.get(Thread.currentThread());
        stack = "方法栈:";

        // Frames from java.lang and Android classes fall outside the prefix, so only app frames
        // remain, listed most recent call first.
        for (StackTraceElement element : frames) {
            if (element.getClassName().startsWith("com.torvonix") && !element.getClassName().equals(ExtraLogger.class.getName())) {
                stack += "\n" + element.getClassName() + "." + element.getMethodName();
            }
        }

        return stack;
    }
    
    /**
     * Synchronized because the static SimpleDateFormat instances are not thread-safe and every
     * call appends to the same day's file.
     */
    public static synchronized void write(String ...message) {
        FileWriter fstream = null;
        try {
            String dir = StorageUtils.getExternalPath(".zdclock/clockrecord");
            String logPath = StorageUtils.toDirPath(dir + "extra_info");
            StorageUtils.makeDirs(logPath);
            // The file name comes from the yyyy-MM-dd pattern, so a new file starts each calendar
            // day.
            logPath = logPath + day.format(new Date());
            // true opens the file in append mode, keeping the day's earlier entries.
            fstream = new FileWriter(logPath, true);
            fstream.append(time.format(new Date()) + "         extra_info");
            fstream.append("\n");

            // 只写入第一条信息
            fstream.append(message[0]);
            fstream.append("\n");

            fstream.append(stackTrace());
            fstream.append("\n");
            fstream.append("\n");
            fstream.close();
        } catch (Exception e) {
            // Failures are printed and dropped, including the ArrayIndexOutOfBoundsException from
            // a call with no message; the finally still closes the writer.
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(fstream);
        }
    }
}

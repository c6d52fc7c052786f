/*
 * Wraps the Flurry agent: initFlurry configures it and starts a session, logSplitEvents reports a
 * number as repeated per-bin events, and endFlurrySession closes the session. Loading the class
 * also decodes EventLogger.defaultTag into fourteen public config parts that other analytics
 * classes read, such as ChannelChecker.
 */
package com.torvonix.android.zdcalendar.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.torvonix.android.common.AppInfo;
import com.torvonix.android.zdcalendar.util.ReflectUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry数据统计工具
 */
public final class FlurryReporter {
    /**
     * These fields stay null when decoding fails. A config with fewer than fourteen parts fills
     * the leading fields in order, and the index error is then swallowed.
     */
    public static String configPart0;
    public static String configPart1;
    public static String configPart2;
    public static String configPart3;
    public static String configPart4;
    public static String configPart5;
    public static String configPart6;
    public static String configPart7;
    public static String configPart8;
    public static String configPart9;
    public static String configPart10;
    public static String configPart11;
    public static String configPart12;
    public static String configPart13;
    // 解码配置串后按 "|" 拆分到各字段
    static {
        try {
            String configText = ReflectUtil.decodeName(EventLogger.defaultTag);
            String[] parts = configText.split("\\|");
            configPart0 = parts[0];
            configPart1 = parts[1];
            configPart2 = parts[2];
            configPart3 = parts[3];
            configPart4 = parts[4];
            configPart5 = parts[5];
            configPart6 = parts[6];
            configPart7 = parts[7];
            configPart8 = parts[8];
            configPart9 = parts[9];
            configPart10 = parts[10];
            configPart11 = parts[11];
            configPart12 = parts[12];
            configPart13 = parts[13];
        } catch (Exception ignored) {}
    }

    public static void initFlurry(Context context) {
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setVersionName(AppInfo.getVersionName(context));
        FlurryAgent.setCaptureUncaughtExceptions(true);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setReportLocation(false);
        // Both session calls use the application context, so the start and the end refer to the
        // same context object.
        FlurryAgent.onStartSession(context.getApplicationContext(), "YOUR_FLURRY_API_KEY");
    }

    /**
     * 按分档把数值拆开，每一档上报对应的次数
     */
    public static void logSplitEvents(String eventName, String paramName, int value, int[] bins) {
        // Greedy split: each bin in turn takes as many whole units as fit, and the remainder
        // passes to the next bin, so bins are meant to be largest first. With 137 and
        // {100,50,20,10,5,1}, this gives 100×1, 20×1, 10×1, 5×1 and 1×2, which is six events. A
        // zero bin throws ArithmeticException.
        Map<Integer, Integer> eventCount = new HashMap<>(bins.length);
        for (int i = 0; i < bins.length; i++) {
            if (value / bins[i] > 0) {
                eventCount.put(bins[i], value / bins[i]);
            }
            value = value % bins[i];
        }
        // HashMap iteration order is unspecified, so events for different bins are sent in no
        // fixed order.
        for (Map.Entry<Integer, Integer> entry : eventCount.entrySet()) {
            int key = entry.getKey();
            int count = entry.getValue();
            for (int i = 0; i < count; i++) {
                String keyText = Integer.toString(key);
                Map<String, String> paramsMap = new HashMap<>(1);
                paramsMap.put(paramName, keyText);
                FlurryAgent.logEvent(eventName, paramsMap);
            }
        }
    }

    public static void endFlurrySession(Context context) {
        FlurryAgent.onEndSession(context.getApplicationContext());
    }
}

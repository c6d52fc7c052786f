/*
 * Wraps analytics sessions and events. A static block decodes a config string and splits it on the
 * pipe character into fourteen public fields. startSession configures the agent before opening a
 * session, and endSession closes it with the application context. logSplitEvent breaks a count
 * into chunks and logs one event per chunk.
 */
package com.torvonix.android.zdcalendar.stat;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.torvonix.android.common.AppInfo;
import com.torvonix.android.zdcalendar.util.StringCodec;

import java.util.HashMap;
import java.util.Map;

public final class Analytics {

    public static String config0;
    public static String config1;
    public static String config2;
    public static String config3;
    public static String config4;
    public static String config5;
    public static String config6;
    public static String config7;
    public static String config8;
    public static String config9;
    public static String config10;
    public static String config11;
    public static String config12;
    public static String config13;

    static {
        // If decoding fails or there are fewer than fourteen parts, the exception is swallowed.
        // Fields assigned before the failure keep their values and the rest stay null.
        try {
            String[] split = StringCodec.decode(EventStats.encodedConfig).split("\\|");
            config0 = split[0];
            config1 = split[1];
            config2 = split[2];
            config3 = split[3];
            config4 = split[4];
            config5 = split[5];
            config6 = split[6];
            config7 = split[7];
            config8 = split[8];
            config9 = split[9];
            config10 = split[10];
            config11 = split[11];
            config12 = split[12];
            config13 = split[13];
        } catch (Exception e) {
        }
    }


    //提交统计数据
    public static void startSession(Context context) {
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setVersionName(AppInfo.getVersionName(context));
        FlurryAgent.setCaptureUncaughtExceptions(true);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setReportLocation(false);
        FlurryAgent.onStartSession(context.getApplicationContext(), "YOUR_FLURRY_API_KEY");

    }

    /**
     * 记录事件
     * value如99,则按照分割后分别传100 *0,10*9这两条记录
     *
     * @param key   事件名
     * @param param 参数名
     * @param value 参数值
     * @param split 等分组
     */

    public static void logSplitEvent(String key, String param, int value, int[] split) {
        // The split is greedy: value is divided by each entry in turn and the remainder carried
        // on. For example, 99 with split {100, 10} gives 99/100 = 0, which is skipped, then 99/10
        // = 9 with 9 left over. So nine events with param "10" are logged, and the final 9 is
        // never logged.
        Map<Integer, Integer> divMap = new HashMap<Integer, Integer>(split.length);
        for (int i = 0; i < split.length; i++) {
            int m = split[i];
            // An entry of 0 throws ArithmeticException.
            int div = value / m;
            value = value % m;
            if (div > 0) {
                // A repeated entry cannot count twice, because the remainder is already below it
                // after the first.
                divMap.put(m, div);
            }
        }

        // HashMap iteration order is unspecified, so chunk sizes are not logged in split order.
        for (Map.Entry<Integer, Integer> entry : divMap.entrySet()) {
            int k = entry.getKey();
            int v = entry.getValue();
            for (int i = 0; i < v; i++) {
                String paramValue = Integer.toString(k);
                Map<String, String> map = new HashMap<String, String>(1);
                map.put(param, paramValue);
                FlurryAgent.logEvent(key, map);
            }

        }

    }

    public static void endSession(Context context) {

        //结束Session
        FlurryAgent.onEndSession(context.getApplicationContext());
    }

}

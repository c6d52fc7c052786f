/*
 * Collects a device and app snapshot into the shared baseInfo JSON, tracks sessions through
 * SharedPreferences timestamps, and sends event, error, config, startup and page work to a single
 * background HandlerThread. Events pass from onEvent to an EventTask on the worker. cacheEvent
 * builds the upload payload and either posts it or hands it to CachedWriteTask, depending on the
 * stored report policy. refreshSession sets sessionId and must run before an event reads it;
 * onPageResume and initBaseInfo both call it. updateOnlineConfig fetches server settings that
 * change the session length, encryption and HTTPS flags and the report policy used by
 * reportOrCache.
 */
package com.torvonix.agent;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.torvonix.agent.http.HttpGetter;
import com.torvonix.agent.http.HttpPoster;
import com.torvonix.agent.util.AgentConfig;
import com.torvonix.agent.util.AgentUtil;
import com.torvonix.agent.util.CachedWriteTask;
import com.torvonix.agent.util.CarrierInfo;
import com.torvonix.agent.util.ConfigCallback;
import com.torvonix.agent.util.ErrorWriteTask;
import com.torvonix.agent.util.EventTask;
import com.torvonix.agent.util.HashUtil;
import com.torvonix.agent.util.HttpResponse2;
import com.torvonix.agent.util.SessionReportTask;
import com.torvonix.agent.util.StartupTask;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Agent {
    /**
     * Read when the class is initialised, before installCrashHandler replaces the default handler;
     * UncaughtHandler forwards each crash to this handler after recording it.
     */
    static Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    // 上一次进入某个页面的时间戳，即onPageResume()被调用的时刻
    static long lastPageStartMillis = 0L;

    static long lastSessionMillis = 0L;

    static long lastReportMillis = 0L;

    // session的唯一标识，用来关联属于一条session的事件
    static String sessionId = null;

    // 当前页面名称
    static String currentPageName = null;

    // 应用的 appkey
    private static int appKey = 0;

    // 最近一次上报的异常堆栈信息
    private static String stackTrace = null;

    // 单例
    private static Agent instance = new Agent();

    // 异步任务线程
    private static Handler workHandler;

    // 基本信息:OS版本，渠道，包名等等
    static JSONObject baseInfo = new JSONObject();

    // 新会话开始时传给会话上报任务的参数
    private static String channel = null;

    // 新会话开始时传给会话上报任务的参数
    private static String channel2 = null;

    /**
     * Fallback for the IMSI, IMEI and ICCID fields when the telephony reads throw or return null.
     */
    private static String emptyValue = "";

    // 距上次暂停超过会话时长则新建会话，否则沿用已保存的 sessionId
    static void refreshSession(final Context context) {
        // The session file is named after the package plus "session" and holds the keys sessionid,
        // sessiontime and pausetime.
        final SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName() + "session", Context.MODE_PRIVATE);
        final long pauseTime = prefs.getLong("pausetime", 0L);
        // A new session starts when the last pause is older than AgentConfig.sessionMillis; on a
        // first run pausetime is 0, so a new session always starts. For example, with
        // sessionMillis 30000 and a pause 40 s ago, a new id is made, while a pause 10 s ago keeps
        // the stored id.
        if (System.currentTimeMillis() - pauseTime > AgentConfig.sessionMillis) {
            // The previous session is reported before its id is replaced, but only after
            // initBaseInfo has set both channel values.
            if (channel != null && channel2 != null) {
                postSessionReport(context, channel, channel2);
            }
            if (AgentConfig.debug) {
                Log.i("ZdaAgent", "timeout,new session");
            }
            // The new id is a hash of a random UUID joined to the current time, so two ids made in
            // the same millisecond still differ.
            final String newSessionId = HashUtil.hash(UUID.randomUUID().toString()
                    + System.currentTimeMillis());
            final SharedPreferences.Editor editor = context.getSharedPreferences(
                    context.getPackageName() + "session", Context.MODE_PRIVATE).edit();
            editor.putString("sessionid", newSessionId);
            editor.putLong("sessiontime", System.currentTimeMillis());
            // pausetime is set to now, so a second call right after this one falls in the same
            // session instead of starting another.
            editor.putLong("pausetime", System.currentTimeMillis());
            // commit writes synchronously, so a read that follows in the same process sees the new
            // id.
            editor.commit();
            if (AgentConfig.debug) {
                Log.i("ZdaAgent", "generateSession and set pausetime");
            }
            sessionId = newSessionId;
        } else {
            if (AgentConfig.debug) {
                Log.i("ZdaAgent", "intime,same session");
            }
            // If no id was ever stored, "0" is used as the session id.
            sessionId = prefs.getString("sessionid", "0");
        }
    }

    // 记录会话暂停的时间
    static void savePauseTime(final Context context) {
        if (AgentConfig.debug) {
            Log.i("ZdaAgent", "pause,set session pause time");
        }
        final SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getPackageName() + "session", Context.MODE_PRIVATE).edit();
        editor.putLong("pausetime", System.currentTimeMillis());
        editor.commit();
    }

    // private ,因为这是个单例
    private Agent() {
        // Runs while the static instance field is initialised, so workHandler exists from class
        // load; the thread is never quit.
        HandlerThread workThread = new HandlerThread("ZdaAgent");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    // 每个包里只有一个单例
    public static Agent getInstance() {
        return instance;
    }

    // 更新当前页面名称、会话以及页面访问时间
    public static void onPageResume(final Activity activity) {
        // The short class name is relative to the package, for example ".MainActivity".
        currentPageName = activity.getComponentName().getShortClassName();
        refreshSession(activity);
        lastPageStartMillis = System.currentTimeMillis();
    }

    // 保存本地上报策略，只接受 0 或 1
    private static void saveReportPolicy(final Context context,
            final int reportPolicy) {
        // Any value other than 0 or 1 is ignored, and the stored policy is left as it was.
        if (reportPolicy == 0 || reportPolicy == 1) {
            final SharedPreferences prefs = context.getSharedPreferences(
                    "zda_agent_online_setting_" + context.getPackageName(),
                    Context.MODE_PRIVATE);
            // Writes are serialised on AgentConfig.lock.
            synchronized (AgentConfig.lock) {
                prefs.edit().putInt("zda_local_report_policy", reportPolicy)
                        .commit();
            }
        }
    }

    public static void installCrashHandler(Context context, String channel) {
        ensureHandler();
        // The default handler is replaced only when this task runs on the worker, not at the
        // moment of this call.
        workHandler.post(new ExceptionHandlerInstaller(context, channel));
    }

    // 有网络时在工作线程中执行会话上报任务
    public static void postSessionReport(final Context context,
            final String channel, final String channel2) {
        ensureHandler();
        // With no network the session report is dropped, not queued for later.
        if (AgentUtil.isNetworkAvailable(context)) {
            workHandler.post(new SessionReportTask(context, channel, channel2));
        }
    }

    // 向服务器传送用户的event数据
    public static void onEventSimple(final Context context, final String n,
            final Map<String, String> params, final String url, final int tp) {
        // The simple form always counts the event once.
        final int acc = 1;
        onEvent(context, n, params, acc, url, tp);
    }

    public static void onEvent(final Context context, final String n,
            final Map<String, String> params, final int acc, final String url,
            final int tp) {
        // A missing context, a null or empty name, or a non-positive count drops the event without
        // any signal to the caller.
        if (context == null || n == null || n.length() == 0) {
            return;
        }
        if (acc <= 0) {
            return;
        }
        try {
            ensureHandler();
            // EventTask does the actual work on the worker; an exception thrown while posting is
            // swallowed and logged only in debug mode.
            workHandler
                    .post(new EventTask(context, n, params, acc, url, tp));
        } catch (Exception e) {
            if (AgentConfig.debug) {
                Log.e("ZdaAgent", "Exception occurred in onEvent()", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the singleton with the given agent and builds {"bi": baseInfo, "ci": [{"sid",
     * "evt": [event]}]}. For n "click", acc 1 and tp 1, the event is {"st": now, "n": "click",
     * "acc": 1, "tp": 1}, and it is then sent or cached through reportOrCache.
     */
    public static void cacheEvent(Agent agent, final Context context,
            final String n, Map<String, String> params, final int acc,
            final String url, final int tp) {
        instance = agent;
        JSONArray jsonArr = new JSONArray();
        JSONObject event = new JSONObject();
        JSONObject baseObj = new JSONObject();
        JSONObject sessionObj = new JSONObject();
        JSONArray eventJsonArr = new JSONArray();
        try {
            event.put("st", System.currentTimeMillis());
            event.put("n", n);
            if (params != null) {
                JSONObject eventParamsObj = new JSONObject(params);
                event.put("params", eventParamsObj);
            }
            event.put("acc", acc);
            event.put("tp", tp);
            eventJsonArr.put(event);
            baseObj.put("bi", baseInfo);
            // tp 为 3 时不带 sessionID，并直接发送而不缓存
            if (tp != 3) {
                sessionObj.put("sid", sessionId);
            }
            sessionObj.put("evt", eventJsonArr);
            jsonArr.put(sessionObj);
            baseObj.put("ci", jsonArr);
            if (AgentConfig.debug) {
                Log.d("ZdaAgent", "event->" + baseObj.toString());
            }
        } catch (JSONException e) {
            if (AgentConfig.debug) {
                Log.e("ZdaAgent", "json error in save event", e);
            }
        }
        // tp 3 posts at once through sendJson; its result is ignored, and a failed send is not
        // cached.
        if (tp != 3) {
            reportOrCache(context, url, baseObj);
        } else {
            sendJson(url, baseObj);
        }
    }

    // 如果本次上传失败就存到本地(SharedPreferences),等待下一次成功的上传
    private static void cacheJsonObject(JSONObject obj, Context context) {
        ensureHandler();
        workHandler.post(new CachedWriteTask(context, obj, "zda_agent_cached"));
    }

    /**
     * Flattens the stack trace, then queues two writes: the full payload under "zda_error_cached"
     * and the bare trace under "zda_error_backup". It returns false only for a null throwable.
     */
    static boolean reportError(Context context, final Throwable ex) {
        if (ex == null) {
            return false;
        }
        String errorInfo = null;
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            stringWriter.flush();
            printWriter.flush();
            errorInfo = stringWriter.toString();
        } finally {
            try {
                if (stringWriter != null) {
                    stringWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (printWriter != null) {
                printWriter.close();
            }
        }
        // Each tab, carriage return and newline becomes ".", so a trace such as "Error\n\tat a.b"
        // becomes "Error..at a.b" on one line.
        errorInfo = Pattern.compile("\t|\r|\n").matcher(errorInfo)
                .replaceAll(".");
        stackTrace = errorInfo;
        // Because the page name is cleared first, "act" is always recorded as an empty string.
        currentPageName = "";
        JSONArray errJsonArr = new JSONArray();
        JSONObject errObj = new JSONObject();
        JSONObject baseObj = new JSONObject();
        try {
            errObj.put("msg", stackTrace);
            errObj.put("t", System.currentTimeMillis());
            errObj.put("act", currentPageName);
            errJsonArr.put(errObj);
            baseObj.put("bi", baseInfo);
            baseObj.put("ei", errJsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AgentConfig.debug) {
            Log.d("ZdaAgent", "onErrorInfo->" + errObj.toString());
        }
        ensureHandler();
        workHandler.post(new ErrorWriteTask(context, baseObj,
                "zda_error_cached"));
        JSONObject stackTraceObj = new JSONObject();
        try {
            stackTraceObj.put("stacktrace", stackTrace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ensureHandler();
        workHandler.post(new ErrorWriteTask(context, stackTraceObj,
                "zda_error_backup"));
        return true;
    }

    // 采集一些设备信息
    public static void initBaseInfo(final Context context, String onChannel,
            String onChannel2, String channel, String channel2) {
        Agent.channel = channel;
        Agent.channel2 = channel2;
        refreshSession(context);
        if (baseInfo.length() == 0) {
             String imsi;
             String imei;
             String iccid;

            final TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            final WindowManager wManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            wManager.getDefaultDisplay().getMetrics(displayMetrics);
            final LocationManager lManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            final BluetoothAdapter bAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            try {
                // ss is the external storage size in MB; it stays 0 when storage is not mounted.
                int ss = 0;
                imsi = emptyValue;
                imei = emptyValue;
                iccid = emptyValue;

                // Telephony reads can throw without permission. The exception is caught so the
                // other fields are still collected, and any identifier already read is kept.
                try {
                    imsi = telManager.getSubscriberId();
                    imei = telManager.getDeviceId();
                    iccid = telManager.getSimSerialNumber();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String root = android.os.Environment.getExternalStorageState();
                if (root.equals(android.os.Environment.MEDIA_MOUNTED)) {
                    root = android.os.Environment.getExternalStorageDirectory()
                            .getPath();
                    final StatFs statfs = new StatFs(root);
                    final long total = statfs.getBlockCount();
                    final long size = statfs.getBlockSize();
                    // The arithmetic is done in long before the int cast; for example, 1,000,000
                    // blocks of 4096 bytes gives 4,096,000,000 / 1024 / 1024 = 3906 MB.
                    ss = (int) (total * size / 1024 / 1024);
                }
                CarrierInfo cInfo = null;
                try {
                    cInfo = AgentUtil.getCarrierInfo(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                baseInfo.put("sv", "2.0");
                baseInfo.put("pf", 1);
                baseInfo.put("aid", AgentUtil.getAppKey(context));
                baseInfo.put("hpx", displayMetrics.heightPixels);
                baseInfo.put("wpx", displayMetrics.widthPixels);
                baseInfo.put("ds", displayMetrics.density);

                // 网络类型
                String netType;
                if (AgentUtil.isWifiConnected(context)) {
                    netType = "WIFI";
                } else {
                    final int networkType = ((TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE))
                            .getNetworkType();
                    // The value starts as "CDMA" or "UNKOWN", and each matching check below
                    // overwrites it; a network type not listed here stays "UNKOWN".
                    netType = networkType == TelephonyManager.NETWORK_TYPE_CDMA ? "CDMA" : "UNKOWN";
                    if (networkType == TelephonyManager.NETWORK_TYPE_EDGE) {
                        netType = "EDGE";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0) {
                        netType = "EVDO_0";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                        netType = "EVDO_A";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                        netType = "EVDO_B";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_GPRS) {
                        netType = "GPRS";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_HSDPA) {
                        netType = "HSDPA";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_HSPA) {
                        netType = "HSPA";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_HSUPA) {
                        netType = "HSUPA";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                        netType = "HSPAP";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_UMTS) {
                        netType = "UMTS";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_1xRTT) {
                        netType = "1xRTT";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                        netType = "EHRPD";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_IDEN) {
                        netType = "IDEN";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                        netType = "LTE";
                    }
                    if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                        netType = "UNKOWN";
                    }
                }
                baseInfo.put("net", netType);

                String osVersion;
                // Without READ_PHONE_STATE, ov and rom are null, and org.json's put with a null
                // value removes the key, so neither field is sent.
                if (AgentUtil.hasPermission(context,
                        "android.permission.READ_PHONE_STATE")) {
                    osVersion = Build.VERSION.RELEASE;
                } else {
                    if (AgentConfig.debug) {
                        Log.w("CommonUtil", "OsVersion->OsVerson get failed");
                    }
                    osVersion = null;
                }
                baseInfo.put("ov", osVersion);

                String rom;
                if (AgentUtil.hasPermission(context,
                        "android.permission.READ_PHONE_STATE")) {
                    rom = Build.DISPLAY;
                } else {
                    if (AgentConfig.debug) {
                        Log.w("CommonUtil", "ROM->ROM get failed");
                    }
                    rom = null;
                }
                baseInfo.put("rom", rom);

                baseInfo.put("pm", Build.MANUFACTURER + " " + Build.MODEL);
                baseInfo.put("c", Locale.getDefault().getCountry());
                baseInfo.put("lg", Locale.getDefault().toString());
                baseInfo.put("mac", AgentUtil.getMacAddress(context));
                baseInfo.put("av", AgentUtil.getAppVersion(context));
                baseInfo.put("ch", onChannel);
                baseInfo.put("ch2", onChannel2);

                baseInfo.put("imsi", imsi == null ? emptyValue : imsi);
                baseInfo.put("imei", imei == null ? emptyValue : imei);
                baseInfo.put("iccid", iccid == null ? emptyValue : iccid);
                // did repeats the IMEI value.
                baseInfo.put("did", imei == null ? emptyValue : imei);

                baseInfo.put("ss", ss);

                // mnc and mcc are sent only when carrier info was obtained.
                if (cInfo != null) {
                    baseInfo.put("mnc", cInfo != null ? cInfo.mnc + "" : "");
                    baseInfo.put("mcc", cInfo != null ? cInfo.mcc + "" : "");
                }

                baseInfo.put("root", AgentUtil.checkRoot());
                // bt and gps record only whether the adapter or service object exists, not whether
                // it is turned on.
                baseInfo.put("bt", bAdapter == null ? 0 : 1);
                baseInfo.put("gps", lManager == null ? 0 : 1);
                baseInfo.put("wf", (!AgentUtil.isWifiConnected(context)) ? 0
                        : 1);
                // The NFC service is queried only on API 10 and above; older devices report 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    final NfcManager nfcManager = (NfcManager) context
                            .getSystemService(Context.NFC_SERVICE);
                    baseInfo.put("nfc", nfcManager.getDefaultAdapter() == null ? 0
                            : 1);
                } else {
                    baseInfo.put("nfc", 0);
                }
                baseInfo.put("gv", AgentUtil.hasGravitySensor(context) ? 1 : 0);
                baseInfo.put("t", System.currentTimeMillis());
                if (AgentConfig.debug) {
                    Log.d("ZdaAgent", baseInfo.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 获取远程配置
    public static void loadOnlineConfig(final Context context,
            final String url, final ConfigCallback call) {
        // AliveTask fetches the remote config on the worker thread and reports back through the
        // callback.
        ensureHandler();
        workHandler.post(new AliveTask(call, context, url));
    }

    public static void onPageEnd(final Context baseContext, final String pageName) {
        ensureHandler();
        // PageEventTask records the end of the page on the worker thread.
        workHandler.post(new PageEventTask(baseContext, pageName));
    }

    /**
     * Sends only when the stored policy is 1 and a network is available; the default 0 means every
     * payload is cached. A failed response leads to caching, but an exception from the post is
     * only printed, so that payload is neither sent nor cached.
     */
    static void reportOrCache(final Context context, final String url,
            final JSONObject obj) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "zda_agent_online_setting_" + context.getPackageName(),
                Context.MODE_PRIVATE);
        if (1 == prefs.getInt(
                "zda_local_report_policy", 0)
                && AgentUtil.isNetworkAvailable(context)) {
            try {
                if (!HttpPoster.post(url, obj.toString()).isSuccess()) {
                    cacheJsonObject(obj, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cacheJsonObject(obj, context);
        }

    }

    /**
     * Returns true only for a successful response; an exception gives false.
     */
    static boolean sendJson(String url, JSONObject obj) {
        boolean sent = false;
        try {
            sent = HttpPoster.post(url, obj.toString()).isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sent;
    }

    public static void onAppStart(final Context context, final String url) {
        ensureHandler();
        // StartupTask does the startup report on the worker thread.
        workHandler.post(new StartupTask(context, url));
    }

    // 获取更新配置
    @SuppressWarnings("rawtypes")
    public static void updateOnlineConfig(final Context context, final String url) {
        // With no network, the policy is reset to 0, so events are cached until a later update
        // succeeds.
        if (!AgentUtil.isNetworkAvailable(context)) {
            saveReportPolicy(context, 0);
        } else {
            appKey = AgentUtil.getAppKey(context);
            JSONObject body = new JSONObject();
            try {
                body.put("appkey", appKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String params = body.toString();
            final SharedPreferences prefs = context.getSharedPreferences(
                    "zda_agent_online_setting_" + context.getPackageName(),
                    Context.MODE_PRIVATE);
            // The GET runs on the calling thread, with the body {"appkey": key} built above.
            final HttpResponse2 response = HttpGetter.get(url, params);
            try {
                if (response.isSuccess()) {
                    final SharedPreferences.Editor editor = prefs.edit();
                    String content = response.getBody();
                    final JSONObject obj = new JSONObject(content);
                    // Every key in the response is stored as a string in the settings file, and
                    // the known keys are applied as well. For example, {"sessionMillis": "30"}
                    // sets a session length of 30000 ms. Only JSONException is caught here, so a
                    // non-numeric value for a known key throws from parseInt.
                    for (final Iterator it = obj.keys(); it.hasNext();) {
                        content = (String) it.next();
                        final String value = obj.getString(content);
                        editor.putString(content, value);
                        if (content.equals("reportPolicy")) {
                            saveReportPolicy(context, Integer.parseInt(value));
                        }
                        if (content.equals("sessionMillis")) {
                            AgentConfig.sessionMillis = Integer.parseInt(value) * 1000;
                        }
                        if (content.equals("isEncryption")) {
                            AgentConfig.useEncryption = Integer.parseInt(value);
                        }
                        if (content.equals("isHttps")) {
                            AgentConfig.useHttps = Integer.parseInt(value);
                        }
                    }
                    editor.commit();
                }
            } catch (final JSONException e) {
                if (AgentConfig.debug) {
                    Log.e("ZdaAgent", "update onlineconfig error.", e);
                }
                e.printStackTrace();
            }
        }
    }

    private static void ensureHandler() {
        // Recreates the worker thread only if the handler is null; the constructor normally sets
        // it when the class loads.
        if (workHandler == null) {
            if (AgentConfig.debug) {
                Log.i("ZdaAgent", "handler is null,initial handler.");
            }
            HandlerThread thread = new HandlerThread("ZdaAgent");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
    }
}

/*
 * Builds string maps of device, app and account values to attach to requests. buildCommonParams
 * gives the core set, and buildFullParams adds MAC, location, connection type, operator, IMEI, a
 * counter and screen info. Both take their user id from getUserId, which returns "-1" unless the
 * account service reports syncing.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;

import com.torvonix.agent.util.AgentUtil;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.common.screen.DisplayInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 请求时附带的通用参数
 *
 */
public final class ReportParams {

    /**
     * The Android id goes under "aid" here, while buildFullParams puts the same value under
     * "android_id".
     */
    public static Map<String, String> buildCommonParams(final Context context) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", com.torvonix.android.common.DeviceIds.getUniqueId(context));
        params.put("aid", com.torvonix.android.common.AppInfo.getAndroidId(context));
        params.put("pm", com.torvonix.android.common.AppInfo.getPhoneModel());
        params.put("channel", ChannelInfo.getChannel(context));
        params.put("sid", ChannelInfo.getSid(context));
        params.put("sys", com.torvonix.android.common.AppInfo.getSystemVersion());
        params.put("language", Locale.getDefault().toString());
        params.put("platform", "0");
        params.put("app_ver", com.torvonix.android.common.AppInfo.getAppVersion(context));
        params.put("user_id", getUserId(context));
        return params;
    }

    public static HashMap<String, String> buildFullParams(final Context context) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", ChannelInfo.getSid(context));
        params.put("user_id", getUserId(context));
        params.put("mac", AgentUtil.getMacAddress(context));
        params.put("pm", com.torvonix.android.common.AppInfo.getPhoneModel());
        params.put("sys", com.torvonix.android.common.AppInfo.getSystemVersion());
        params.put("app_ver", com.torvonix.android.common.AppInfo.getAppVersion(context));
        params.put("channel", ChannelInfo.getChannel(context));
        params.put("language", Locale.getDefault().toString());
        params.put("platform", "0");
        params.put("uuid", com.torvonix.android.common.DeviceIds.getUniqueId(context));
        params.put("location", LocationUtils.buildLocationJson(context));
        params.put("android_id", com.torvonix.android.common.AppInfo.getAndroidId(context));
        params.put("ct", com.torvonix.android.common.AppInfo.getConnectionType(context));
        // The operator id and the counter are converted with String.valueOf, because the map holds
        // only strings.
        params.put("oi", String.valueOf(com.torvonix.android.common.AppInfo.getOperatorId(context)));
        params.put("imei", com.torvonix.android.common.DeviceIds.getImei(context));
        params.put("cnt", String.valueOf(com.torvonix.android.common.AppCounter.getCount(context)));
        params.put("screen", DisplayInfo.getDisplayInfo(context));
        return params;
    }

    // --------------  private methods --------------

    private static String getUserId(final Context context) {
        String userId = "-1";
        final RecordManager recordManager = LogicFactory.getAccountService(context);
        // The user id is read from next() only while syncing; otherwise it stays "-1".
        if (recordManager.isSyncing()) {
            userId = String.valueOf(recordManager.next().getUserId());
        }
        return userId;
    }

}

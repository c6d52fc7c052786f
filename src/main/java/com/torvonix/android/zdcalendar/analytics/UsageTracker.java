/*
 * Implements StatCallback to allow at most one usage upload per day and to build the report
 * parameter string. isUploadAllowed returns false when the stored "pkut" time falls on today.
 * onUploaded commits the store and then stores the current time under "pkut", so a later check on
 * the same day is refused.
 */
package com.torvonix.android.zdcalendar.analytics;

import android.content.Context;
import android.os.Build;

import com.torvonix.android.common.AppCounter;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.stat.DeviceInfo;
import com.torvonix.android.zdcalendar.stat.StatCallback;
import com.torvonix.android.zdcalendar.stat.UsageStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public final class UsageTracker implements StatCallback {
    private Context context;
    private UsageStore usageStore;

    public UsageTracker(Context context) {
        this.context = context;
        usageStore = new UsageStore(context);
    }
    @Override
    public void onUploaded() {
        usageStore.commit();
        usageStore.put("pkut", System.currentTimeMillis());
    }

    @Override
    public boolean isUploadAllowed() {
        return !TimeUtils.isToday(usageStore.get("pkut"));
    }

    @Override
    public String getReportParams() {
        String channel = ChannelInfo.getChannel(context);
        // The fields are joined as key=value pairs separated by "|", such as
        // an=bi|uuid=…|s=1080x1920|c=CN|…, before encoding.
        String appKey = "an=bi";
        String uuid = "|uuid=" + DeviceInfo.getDeviceIdentity(context);
        int[] size = AppCounter.getScreenSize(context);
        String resolution = "|s=" + size[0] + "x" + size[1];
        String region = "|c=" + Locale.getDefault().getCountry();
        String channelId = "|ch=" + channel;
        String version = "|sv=" + DeviceInfo.getAppVersion(context, context.getPackageName());
        String model = "|pt=" + Build.MODEL;
        String osVersion = "|ov=" + Build.VERSION.SDK_INT;
        String result = appKey + uuid + resolution + region + channelId + version + model + osVersion;
        try {
            // The whole string is URL-encoded, separators included, so "|" becomes %7C and "="
            // becomes %3D.
            return URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this empty fallback is not reached
            // in practice.
            return "";
        }
    }
}

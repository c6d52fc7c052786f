package com.torvonix.android.common.utils;

import android.content.Context;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.DeviceIds;
import com.torvonix.android.common.PackageUtils2;

/**
 * 渠道信息: the build's channel (string resource "channel"), ids sent with server requests.
 */
public final class ChannelInfo {

    private ChannelInfo() {
    }

    public static String getChannel(Context context) {
        int id = context.getResources().getIdentifier("channel", "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** The app key the servers know this app by: manifest meta-data ZDA_APPKEY. */
    public static String getAppId(Context context) {
        String key = PackageUtils2.getMetaData(context, "ZDA_APPKEY");
        return key == null ? "" : key;
    }

    /** The software id: the package name. */
    public static String getSid(Context context) {
        return context.getPackageName();
    }

    public static String getPlatformTag(Context context) {
        return "android";
    }

    public static String getVersionName(Context context) {
        return AppInfo.getVersionName(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceIds.getUniqueId(context);
    }
}

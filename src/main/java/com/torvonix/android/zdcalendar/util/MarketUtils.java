/*
 * Detects Google Play and opens market links in it. It asks the package manager which activities
 * resolve a VIEW intent for the URI, then looks for the Play Store package among them.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class MarketUtils {

    public static boolean hasPlayStore(Context context) {
        boolean installed = false;
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse("market://search?q=foo"));
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> infoList = pm.queryIntentActivities(viewIntent, 0);
        for (ResolveInfo info : infoList) {
            // indexOf accepts any package name that contains the Play Store package name, not only
            // an exact match.
            if (info.activityInfo.packageName.indexOf("com.android.vending") >= 0) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    public static boolean openMarketUrl(Context context, String url) {
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));

        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infoList = pm.queryIntentActivities(viewIntent, 0);
        // After this line, a null intent means no Play Store handler was found. Then nothing
        // starts and false is returned, even if other apps could open the URL.
        viewIntent = null;
        for (ResolveInfo info : infoList) {
            if (info.activityInfo.packageName.indexOf("com.android.vending") >= 0) {
                viewIntent = new Intent();
                viewIntent.setAction(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(url));
                viewIntent.setComponent(new ComponentName(info.activityInfo.packageName,
                        info.activityInfo.name));

                break;
            }
        }

        if (viewIntent != null) {
            context.startActivity(viewIntent);
            return true;
        }

        return false;
    }
}

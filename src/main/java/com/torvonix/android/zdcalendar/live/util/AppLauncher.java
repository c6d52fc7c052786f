/*
 * Starts activities from any context: the in-app video page for a URL, or another package's
 * launcher activity with a data URI.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.torvonix.android.zdcalendar.live.VideoUrlActivity;

import java.util.List;

public final class AppLauncher {
    public static void openVideoUrl(Context context, String url) {
        Intent intent = new Intent(context, VideoUrlActivity.class);
        intent.putExtra("webview_url", url);
        // NEW_TASK lets this start from a non-activity context such as a service or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final void launchApp(Context context, String pkg, String action) {
        // Any exception, whether from querying or from starting the activity, is swallowed, so the
        // caller never learns of a failure.
        try {
            PackageManager pm = context.getPackageManager();
            Intent mainIntent = new Intent();
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Lists every launcher activity on the device. The loop keeps the last one belonging
            // to pkg; if none matches, nothing is started.
            List<ResolveInfo>  list = pm.queryIntentActivities(mainIntent, 0);
            String launchActivity = null;
            if (list != null) {
                for (ResolveInfo info : list) {
                   if (info.activityInfo.packageName.equals(pkg)) {
                       launchActivity = info.activityInfo.name;
                   }
                }
            }
            if (launchActivity != null) {
                Intent intent = new Intent();
                ComponentName name = new ComponentName(pkg, launchActivity);
                intent.setComponent(name);
                // The action string is parsed as the intent's data URI; it is not used as the
                // intent action.
                intent.setData(Uri.parse(action));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Forces an immediate stats upload on a long press in the about screen, passing the host activity
 * and a fresh UsageTracker to StatUploader.getInstance.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.UsageTracker;
import com.torvonix.android.zdcalendar.stat.StatUploader;

final class AboutLongClickListener implements View.OnLongClickListener {
    final AboutActivity host;

    AboutLongClickListener(AboutActivity host) {
        this.host = host;
    }

    @Override
    public final boolean onLongClick(View v) {
        StatUploader.getInstance(host, new UsageTracker(host)).forceUpload();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}

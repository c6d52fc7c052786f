package com.torvonix.android.zdcalendar.live.util;

import android.app.Activity;

import com.torvonix.android.zdcalendar.live.dialog.UpdateClockDialog;

/**
 * The subscription update notification (posted by UpdateTipsTask) opens the main screen; there the
 * updated subscriptions are listed in UpdateClockDialog, which also marks them seen.
 */
public final class LiveNotice {

    private LiveNotice() {
    }

    public static void onOpenedFromHome(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            new UpdateClockDialog(activity).show();
        }
    }
}

/*
 * Any broadcast it receives clears the page's sharing state through the static clearSharing
 * helper; the intent and its action are not read.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShareRefreshReceiver extends BroadcastReceiver
{
    final GuidShareBirthdayPage page;

    ShareRefreshReceiver(GuidShareBirthdayPage page)
    {
        this.page = page;
    }

    public final void onReceive(Context context, Intent intent)
    {
        GuidShareBirthdayPage.clearSharing(page);
    }
}

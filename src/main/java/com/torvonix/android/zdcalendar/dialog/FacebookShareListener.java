/*
 * Reacts to the result of a share-platform authorisation started from AccountSelectorDialog. When
 * it completes for platform id 1, it launches the intent given at construction and starts a
 * third-party sync for the dialog's calendar with the same id. It then logs a successful binding;
 * cancel and error callbacks do nothing.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.content.Intent;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

import java.util.Map;

final class FacebookShareListener implements ShareListener {
    final AccountSelectorDialog owner;
    final Intent intent;

    FacebookShareListener(AccountSelectorDialog owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(ShareManager shareManager, int platformId,
                           Map<String, Object> data) {
        // Any other platform id returns without action.
        if (platformId == 1) {
            Context context = shareManager.getContext();
            context.startActivity(intent);
            CalendarHelper.startThirdPlatformSync(context,
                    owner.calendar, 1);
            EventLogger.logKeyValue("子日历账号绑定",
                    "授权成功", "Facebook");
        }
    }

    @Override
    public void onError(ShareManager shareManager, int platformId, Throwable error) {

    }
}

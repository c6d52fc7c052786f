/*
 * Writes the checked friends' birthdays as events on a background thread and reports how many were
 * saved. doInBackground broadcasts a start action, then writes each checked friend through
 * activity.buildEvent and EventDao.onEventChanged, skipping excludeIndex. onPostExecute shows the
 * count in a toast, resets the handledKeys entry for this platform and calendar, and broadcasts
 * the finish action. EVENT_CHANGED is sent as well, but only when the count is above zero. Both
 * start and finish broadcasts carry the activity's thirdPlatform.
 */
package com.torvonix.friends;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.common.share.provider.model.FriendBirthday;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventDao;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class SaveFriendsBirthdayTask extends AsyncTask<Void, Void, Integer> {
    final FriendListActivity activity;
    /**
     * The friend at excludeIndex is never written here, even when checked. includeCurrent adds one
     * to the reported count without writing anything.
     */
    final int excludeIndex;
    final boolean includeCurrent;

    SaveFriendsBirthdayTask(FriendListActivity activity, boolean include, int exclude) {
        this.activity = activity;
        this.includeCurrent = include;
        this.excludeIndex = exclude;
    }

    private void sendBroadcast(String action) {
        LocalBroadcastManager.getInstance(this.activity.getApplicationContext()).sendBroadcast(new Intent(action).putExtra("getFriendsBirthday", this.activity.thirdPlatform));
    }

    @Override
    protected final Integer doInBackground(Void... unused) {
        FriendBirthday friend;
        sendBroadcast("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START");
        EventDao eventDao = DataProviders.getEventDao(this.activity.getApplicationContext());
        // With includeCurrent true and three checked friends, one of them at excludeIndex, two
        // events are written and 3 is reported.
        int saved = this.includeCurrent ? 1 : 0;
        for (int i = 0; i < this.activity.friends.size(); i++) {
            if (this.activity.friends.get(i).isChecked() && i != this.excludeIndex) {
                saved++;
                friend = this.activity.friends.get(i);
                eventDao.onEventChanged(this.activity.buildEvent(friend));
            }
        }
        // The logged value is the activity's unmatchedCount, not the saved count.
        EventLogger.logKeyValueTyped("新增事件数量", "事件类型", "导入事件", this.activity.unmatchedCount);
        return Integer.valueOf(saved);
    }

    @Override
    protected final void onPostExecute(Integer inputCount) {
        ViewUtils.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.success_input, inputCount));
        // The key is platformPackage concatenated with the calendar uid.
        FriendListActivity.handledKeys.put(this.activity.platformPackage + this.activity.calendar.uid, false);
        sendBroadcast("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH");
        // Listeners are told about changed events only when something was counted. Note that
        // includeCurrent alone is enough to make the count positive.
        if (inputCount.intValue() > 0) {
            LocalBroadcastManager.getInstance(this.activity.getApplicationContext()).sendBroadcast(new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED"));
        }
    }
}

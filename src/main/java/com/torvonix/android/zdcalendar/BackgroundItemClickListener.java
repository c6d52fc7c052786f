/*
 * Handles taps on background tiles: locked items go to showLockedBackground with the background
 * resource for their id, unlocked items are applied at once and the grid redrawn.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.util.CalendarHelper;

final class BackgroundItemClickListener implements AdapterView.OnItemClickListener {

    final SelectBackgroundActivity activity;

    BackgroundItemClickListener(SelectBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Recorded before the lock check, so the account-info receiver later applies this tapped
        // position after unlocking.
        activity.selectedPosition = position;

        BackgroundItem bgItem = (BackgroundItem) parent.getItemAtPosition(position);
        if (!bgItem.unlocked) {
            // 未解锁
            activity.getApplicationContext();
            int bgResId = CalendarHelper.getBackgroundRes(bgItem.id);
            activity.showLockedBackground(bgResId);
        } else {
            activity.backgroundAdapter.notifyDataSetChanged();
            activity.applyBackground(String.valueOf(bgItem.id), true, true);
        }
    }
}

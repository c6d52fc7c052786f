/*
 * Reacts to an account broadcast sent to the background picker. Only an intent whose
 * "accountInfoAction" extra is 0 is handled, which includes an intent without the extra, since 0
 * is the default. Handling removes the fragment in the container and hides the container and
 * register layouts. It then marks every background unlocked and saves the item at selectedIndex as
 * the calendar's background.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class SelectBackgroundReceiver extends BroadcastReceiver {

    final SelectBackgroundActivity activity;

    SelectBackgroundReceiver(SelectBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int action = intent.getIntExtra("accountInfoAction", 0);
        // commitAllowingStateLoss lets the fragment removal go ahead even when the broadcast
        // arrives after the activity has saved its state.
        if (action == 0) {

            // 将登陆窗口隐藏，解锁全部背景并保存状态.
            activity.getSupportFragmentManager().beginTransaction().remove(
                    activity.getSupportFragmentManager().findFragmentById(R.id.container))
                    .commitAllowingStateLoss();
            activity.findViewById(R.id.container).setVisibility(View.GONE);
            activity.findViewById(R.id.register_layout).setVisibility(View.GONE);
            // All items are unlocked before the selected one is read, so the item tapped while
            // locked becomes the saved background.
            for (SelectBackgroundActivity.BackgroundItem item: activity.adapter.getItems()) {
                item.unlocked = true;
            }
            // selectedIndex is the position stored by SelectBackgroundItemClickListener on the
            // last tap.
            final SelectBackgroundActivity.BackgroundItem defautBackgroundItem =
                    (SelectBackgroundActivity.BackgroundItem) activity.adapter.getItem(activity.selectedIndex);
            activity.calendar.backgroundUrl = Integer.toString(defautBackgroundItem.bgId);
            activity.saveBackground(activity.calendar.backgroundUrl, false, false, false);
            activity.adapter.notifyDataSetChanged();
        }
    }
}

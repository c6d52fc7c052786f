/*
 * Handles the account-info broadcast for SelectBackgroundActivity: when accountInfoAction is 0, it
 * closes the registration views, marks every adapter item unlocked, applies the background at the
 * activity's selectedPosition and redraws the grid; any other value is ignored.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class AccountInfoReceiver extends BroadcastReceiver {

    final SelectBackgroundActivity activity;

    AccountInfoReceiver(SelectBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int action = intent.getIntExtra("accountInfoAction", 0);
        // A missing extra also reads as 0, so an intent without accountInfoAction takes this
        // branch.
        if (action == 0) {
            // 隐藏注册框
            activity.a().a().a(activity.a().a(R.id.container));
            activity.findViewById(R.id.container).setVisibility(View.GONE);
            activity.findViewById(R.id.register_layout).setVisibility(View.GONE);

            for (BackgroundItem bi : activity.backgroundAdapter.getItems()) {
                bi.unlocked = true;
            }
            BackgroundItem selectedBgItem = activity.backgroundAdapter.getItem(activity.selectedPosition);
            // Stored as a decimal string because BackgroundAdapter parses selectedId back to an
            // int to mark the checked tile.
            activity.backgroundSettings.selectedId = Integer.toString(selectedBgItem.id);
            activity.applyBackground(activity.backgroundSettings.selectedId, false, false);
            activity.backgroundAdapter.notifyDataSetChanged();
        }
    }
}

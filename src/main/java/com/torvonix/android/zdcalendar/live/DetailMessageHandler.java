/*
 * Takes message 0, which carries a card list, and appends the recommend loader's entries for the
 * current clock. It then replaces the activity's items with the result and filters them against
 * the clock. Finally it installs a new list adapter in mode 2 with the card listener; other
 * message codes are ignored.
 */
package com.torvonix.android.zdcalendar.live;

import android.os.Handler;
import android.os.Message;

import com.torvonix.android.zdcalendar.live.cards.CardListAdapter;
import com.torvonix.android.zdcalendar.live.data.CardInfo;

import java.util.List;

final class DetailMessageHandler extends Handler {
    final DefaultDetailActivity activity;

    DetailMessageHandler(DefaultDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            List<CardInfo> items = (List<CardInfo>) msg.obj;
            if (items != null) {
                // The received list is mutated in place: its own items come first, then the loaded
                // clock entries.
                items.addAll(this.activity.recommendLoader.loadClockEntries(this.activity.clock));
                this.activity.items.clear();
                this.activity.items.addAll(items);
                // Filtering runs on the copied list, so it sees both received and loaded entries.
                this.activity.recommendLoader.filterClockEntries(this.activity.items, this.activity.clock);
                this.activity.listAdapter = new CardListAdapter(activity, activity.items, 2, activity.cardListener);
                this.activity.listView.setAdapter(this.activity.listAdapter);
            }
        }
    }
}

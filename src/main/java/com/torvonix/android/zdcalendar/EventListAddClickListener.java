/*
 * Click handler for the event list that does nothing while activity.clickEnabled is false. For the
 * add_event view it passes today's date as a Calendar to EventListActivity.access$2200, and for
 * any view it then calls access$2500.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.calendartable.util.SimpleDate;

final class EventListAddClickListener implements View.OnClickListener {
    final EventListActivity activity;

    EventListAddClickListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.clickEnabled) {
            switch (v.getId()) {
                case R.id.add_event: {
                    SimpleDate now = SimpleDate.today();
                    // When today() returns null, only the access$2200 step is skipped, and
                    // access$2500 still runs.
                    if (now != null) {
                        EventListActivity.access$2200(activity, now.toCalendar());
                    }

                    break;
                }
            }
            EventListActivity.access$2500(activity);
        }
    }
}

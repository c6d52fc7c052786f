/*
 * Opens the detail screen for the tapped list item. EventDetailRouter picks the target from the
 * Instance, and the result comes back under request code 2.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.util.EventDetailRouter;

final class EventItemClickListener implements AdapterView.OnItemClickListener {

    final BirthdayEventListActivity activity;

    EventItemClickListener(BirthdayEventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The cast requires every item in the adapter to be an Instance.
        Instance clicked = (Instance)parent.getItemAtPosition(position);
        Intent intent = EventDetailRouter.createEventDetailIntent(activity.getApplicationContext(), clicked);
        activity.startActivityForResult(intent, 2);
    }
}

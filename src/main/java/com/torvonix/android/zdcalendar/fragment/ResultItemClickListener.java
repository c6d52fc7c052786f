/*
 * Starts the event editor for a result row's date: when the edit button is clicked, it looks up
 * the row's item at the stored position in the adapter's results.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Map;

final class ResultItemClickListener implements View.OnClickListener {
    ResultItemClickListener(AuspiciousDayFragment.AuspiciousResultAdapter auspiciousResultAdapter, int position, AuspiciousDayFragment owner) {
        adapter = auspiciousResultAdapter;
        this.position = position;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The display fields are computed again at click time instead of reusing the ones from
        // binding, and their "date" entry is cast to LunarCalendar here.
        Map<String, Object> displayFields = AlmanacUtils.getDisplayFields(adapter.results.get(position), owner.getActivity());
        LunarCalendar date = (LunarCalendar) displayFields.get("date");
        // The new event starts at that day's time, and the final argument is null.
        Intent newEventIntent = EventEditorActivity.createNewEventIntent(owner.getActivity(), date.getTime(), null);
        owner.startActivity(newEventIntent);
    }

    final AuspiciousDayFragment.AuspiciousResultAdapter adapter;
    final int position;
    final AuspiciousDayFragment owner;
}

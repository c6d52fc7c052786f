/*
 * Records the tapped grid position as the selection, hides the soft keyboard for the tapped view
 * and reports the chosen name through notifyResult.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class RelativesNameItemClickListener implements AdapterView.OnItemClickListener {

    final RelativesNameHorizontalFragment owner;

    RelativesNameItemClickListener(
            RelativesNameHorizontalFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        owner.selectedIndex = position;
        CalendarUtils.hideSoftKeyboard(owner.getActivity(), view);
        owner.notifyResult();
    }
}

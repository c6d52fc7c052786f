/*
 * Hides the keyboard, then sets the selection one past the last name so that getValue reports the
 * show-grid marker instead of a name.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class RelativesNameShowGridClickListener implements View.OnClickListener {

    final RelativesNameHorizontalFragment owner;

    RelativesNameShowGridClickListener(
            RelativesNameHorizontalFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        CalendarUtils.hideSoftKeyboard(owner.getActivity(), view);
        owner.selectedIndex = owner.names.size();
        owner.notifyResult();
    }
}

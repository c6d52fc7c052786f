package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

/**
 * Click handler shared by all name cells: it stores the clicked view's id as the selected index,
 * then asks the fragment to deliver its result.
 */
final class RelativeNameClickListener implements View.OnClickListener {
    final RelativesNameFragment owner;

    RelativeNameClickListener(RelativesNameFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.selectedIndex = view.getId();
        owner.notifyResult();
    }
}

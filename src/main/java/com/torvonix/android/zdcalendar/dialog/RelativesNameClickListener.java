/*
 * Stores the clicked view's id as the selected index, which works because
 * RelativesNameGridFragment sets each item's id to its position, then reports the result.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class RelativesNameClickListener implements View.OnClickListener {

    final RelativesNameGridFragment owner;

    RelativesNameClickListener(RelativesNameGridFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        owner.selectedIndex = view.getId();
        owner.notifyResult();
    }
}

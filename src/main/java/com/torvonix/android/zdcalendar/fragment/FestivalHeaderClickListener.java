/*
 * Opens the detail screen for festival index 0, which is the festival the list fragment's header
 * shows.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

final class FestivalHeaderClickListener implements View.OnClickListener {
    final FestivalListFragment fragment;

    FestivalHeaderClickListener(FestivalListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onClick(View v) {
        fragment.openFestivalDetail(0);
    }
}

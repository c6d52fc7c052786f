/*
 * Opens the detail screen for a tapped list row, using the row position as the index into the
 * fragment's festival list.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;
import android.widget.AdapterView;

final class FestivalItemClickListener implements AdapterView.OnItemClickListener {
    final FestivalListFragment fragment;

    FestivalItemClickListener(FestivalListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        fragment.openFestivalDetail(position);
    }
}

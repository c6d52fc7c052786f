package com.torvonix.android.zdcalendar.view;

import android.view.View;

final class ScrollArrowClickListener implements View.OnClickListener {

    final ScrollArrow arrow;
    final RefreshLoadListView listView;

    ScrollArrowClickListener(ScrollArrow arrow, RefreshLoadListView listView) {
        this.arrow = arrow;
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        // Jumps the list to position 2 first, so that updateArrow sees the new selection.
        listView.setSelection(2);
        arrow.updateArrow();
    }
}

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
        // Jumps the list to position 2 first, then stores the date and hides the arrow.
        listView.setSelection(2);
        ScrollArrow.dismissAndSaveDate(arrow);
    }
}

/*
 * Click listener that forwards every click to the list view's onDropDownClick, whichever view was
 * clicked.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

final class DropDownListViewClickListener implements View.OnClickListener {

    final DropDownListView listView;

    DropDownListViewClickListener(DropDownListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        listView.onDropDownClick();
    }
}

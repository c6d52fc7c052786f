/*
 * Binds one row position to a click and forwards it to the layout's item listener.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {

    private final DynamicLinearLayout layout;
    private final int position;

    PositionClickListener(DynamicLinearLayout layout, int position) {
        this.layout = layout;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is read on each click, so one set later is used, and with none the click
        // does nothing.
        if (layout.itemClickListener != null) {
            layout.itemClickListener.onItemClick(v, position);
        }
    }

}

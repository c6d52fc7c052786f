/*
 * Click listener that hides the cover layout on every click, whichever view was clicked.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

final class CoverLayoutClickListener implements View.OnClickListener {

    final CoverLayout layout;

    CoverLayoutClickListener(CoverLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.hide();
    }
}

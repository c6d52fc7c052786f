/*
 * Callback for a click on a row, given the row's view and its position.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}

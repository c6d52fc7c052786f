/*
 * Caches a row's colour tag and name views so that recycled rows skip findViewById.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.TextView;

final class CalendarItemHolder {
    public View colorTag;
    public TextView nameView;
}

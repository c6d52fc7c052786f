/*
 * Caches a local calendar row's account header and name views, stored as the row's tag.
 */
package com.torvonix.android.zdcalendar;

import android.widget.TextView;

final class LocalCalendarHolder {
    public TextView accountNameView;
    public TextView nameView;
}

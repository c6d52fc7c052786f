/*
 * Holds a row's account header and name views so reuse skips repeated lookups.
 */
package com.torvonix.android.zdcalendar.template;

import android.widget.TextView;

final class MCalendarViewHolder {

    public TextView accountNameView;

    public TextView nameView;
}

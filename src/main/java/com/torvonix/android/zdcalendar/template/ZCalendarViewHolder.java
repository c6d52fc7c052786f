/*
 * Caches a row's colour tag and name view so reuse skips lookups.
 */
package com.torvonix.android.zdcalendar.template;

import android.view.View;
import android.widget.TextView;

final class ZCalendarViewHolder {

    public View colorTag;

    public TextView nameView;
}

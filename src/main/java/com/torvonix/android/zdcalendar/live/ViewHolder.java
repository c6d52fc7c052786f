/*
 * Caches a category cell's title TextView so recycled cells skip the view lookup.
 */
package com.torvonix.android.zdcalendar.live;

import android.widget.TextView;

final class ViewHolder {
	TextView title;
}

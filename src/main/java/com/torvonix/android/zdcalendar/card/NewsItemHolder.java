package com.torvonix.android.zdcalendar.card;

import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

/**
 * Caches the title and time views of one news row, stored as the row's tag.
 */
final class NewsItemHolder {
	public TextView titleView;
	public TextView timeView;

	public NewsItemHolder(View view) {
		titleView = (TextView) view.findViewById(R.id.title);
		timeView = (TextView) view.findViewById(R.id.time);
	}
}

/*
 * Holds a news row's title and time views, plus the bottom margin the row was inflated with. The
 * adapter restores that margin after zeroing it for the last row.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

final class NewsItemHolder {
	public TextView titleView;
	public TextView timeView;
	public int bottomMargin;

	public NewsItemHolder(View view) {
		bottomMargin = ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
		titleView = (TextView) view.findViewById(R.id.title);
		timeView = (TextView) view.findViewById(R.id.time);
	}
}

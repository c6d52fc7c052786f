/*
 * Caches the image, title and buy text views of one horizontal item so the adapter can rebind a
 * recycled view without searching it again.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvonix.android.zdcalendar.R;

final class AdHorizontalItemHolder {
	public TextView titleView;
	public TextView buyView;
	public SimpleDraweeView imageView;

	public AdHorizontalItemHolder(View view) {
		imageView = (SimpleDraweeView) view.findViewById(R.id.img);
		titleView = (TextView) view.findViewById(R.id.title);
		buyView = (TextView) view.findViewById(R.id.buy);
	}
}

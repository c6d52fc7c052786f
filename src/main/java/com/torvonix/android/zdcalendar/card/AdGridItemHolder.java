/*
 * Caches the six views of one two-cell grid row so a recycled row view needs no fresh lookups. It
 * also keeps the item indexes of its two cells.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvonix.android.zdcalendar.R;

final class AdGridItemHolder {
	public View leftContainer;
	public View rightContainer;
	public SimpleDraweeView leftImage;
	public TextView leftTitle;
	public SimpleDraweeView rightImage;
	public TextView rightTitle;
	public int leftPosition;
	public int rightPosition;

	public AdGridItemHolder(View view, int position) {
		leftContainer = view.findViewById(R.id.left_container);
		rightContainer = view.findViewById(R.id.right_container);
		leftImage = (SimpleDraweeView) view.findViewById(R.id.left_img);
		leftTitle = (TextView) view.findViewById(R.id.left_title);
		rightImage = (SimpleDraweeView) view.findViewById(R.id.right_img);
		rightTitle = (TextView) view.findViewById(R.id.right_title);

		// Row position 3, for example, gives indexes 6 and 7, the same pair the adapter reads for
		// that row.
		leftPosition = position * 2;
		rightPosition = leftPosition + 1;
	}
}

/*
 * Lays out the card's items two per row. Each row binds its left and right titles and images and
 * sends taps to the card through one listener per side. Only complete pairs within the card's
 * maximum are shown.
 */
package com.torvonix.android.zdcalendar.card;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.model.card.ItemSchema;

final class AdGridAdapter extends CardAdapter {
	final AdGridCard card;

	AdGridAdapter(AdGridCard card) {
		this.card = card;
	}

	@Override
	public final int getCount() {
		if (card.items == null) {
			return 0;
		}
		// 每行两个，只显示完整的行
		int capacity = card.maxCount / 2 * 2;
		int size = card.items.size() / 2 * 2;
		if (capacity > size) {
			capacity = size;
		}
		return capacity / 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getView(int position, View convertView) {
		AdGridItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(card.getContext()).inflate(R.layout.feed_ad_grid_item, null);
			holder = new AdGridItemHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (AdGridItemHolder) convertView.getTag();
		}
		// Row n shows items 2n and 2n+1; getCount keeps both indexes inside the list.
		ItemSchema leftData = card.items.get(position * 2);
		ItemSchema rightData = card.items.get(position * 2 + 1);

		holder.leftTitle.setText(leftData.getMainTitle());
		AdGridCard.loadImage(leftData.getImgUrl(), holder.leftImage);
		holder.rightTitle.setText(rightData.getMainTitle());
		AdGridCard.loadImage(rightData.getImgUrl(), holder.rightImage);
		holder.leftContainer.setTag(holder.leftPosition);
		holder.leftContainer.setOnClickListener(new AdGridLeftClickListener(this));
		holder.rightContainer.setTag(holder.rightPosition);
		holder.rightContainer.setOnClickListener(new AdGridRightClickListener(this));
		return convertView;
	}
}

/*
 * Shows up to three of the card's items side by side. It starts at the card's start index and
 * wraps to the front of the list, so moving that index pages through the items. Each cell shows a
 * title, an optional subtitle and either an icon or an image.
 */
package com.torvonix.android.zdcalendar.card;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.model.card.ItemSchema;
import com.torvonix.android.zdclock.util.StringUtil2;

final class AdHorizontalListAdapter extends CardAdapter {
	final AdHorizontalListCard card;

	AdHorizontalListAdapter(AdHorizontalListCard card) {
		this.card = card;
	}

	@Override
	public final int getCount() {
		int count;
		if (card.items == null) {
			count = 0;
		} else if (card.items.size() < 3) {
			count = card.items.size();
		} else {
			count = 3;
		}
		return count;
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getView(int position, View convertView) {
		// With 5 items and startIndex 3, positions 0, 1 and 2 map to items 3, 4 and 0.
		int dataPosition = card.startIndex + position;
		if (dataPosition >= card.items.size()) {
			dataPosition = dataPosition % card.items.size();
		}
		AdHorizontalItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(card.getContext()).inflate(R.layout.feed_ad_horizontal_list_item, card, false);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convertView.getLayoutParams();
			// Each cell gets a weight of one third, so the three cells share the row width
			// equally.
			params.weight = 1.0f / 3;
			holder = new AdHorizontalItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AdHorizontalItemHolder) convertView.getTag();
		}

		ItemSchema item = card.items.get(dataPosition);
		holder.titleView.setText(item.getMainTitle());
		if (StringUtil2.isNotEmpty(item.getSubTitle())) {
			holder.buyView.setVisibility(View.VISIBLE);
			holder.buyView.setText(item.getSubTitle());
		} else {
			holder.buyView.setVisibility(View.GONE);
		}
		// The icon is preferred; the image URL is used only when the icon is empty.
		AdHorizontalListCard.loadImage(TextUtils.isEmpty(item.getIcon()) ? item.getImgUrl() : item.getIcon(), holder.imageView);
		return convertView;
	}

	@Override
	public final void notifyDataChanged() {
		super.notifyDataChanged();
	}
}

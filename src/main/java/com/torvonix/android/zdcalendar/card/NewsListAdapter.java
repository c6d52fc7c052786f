/*
 * Binds each news entry of the card to a row showing its title and time. It records an impression
 * for entries that carry a feed ad and reports an ad event for positions the schema selects. Rows
 * are recycled through a holder kept in the view tag.
 */
package com.torvonix.android.zdcalendar.card;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.stat.EventStats;
import com.torvonix.android.zdclock.model.card.NewsListCardSchema;
import com.torvonix.android.zdclock.util.StringUtil2;

final class NewsListAdapter extends CardAdapter {
	final NewsListCard card;

	NewsListAdapter(NewsListCard card) {
		this.card = card;
	}

	@Override
	public final int getCount() {
		return card.newsList == null ? 0 : card.newsList.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getView(int position, View convertView) {
		NewsItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(card.getContext()).inflate(R.layout.feed_news_list_item, card, false);
			holder = new NewsItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NewsItemHolder) convertView.getTag();
		}
		NewsListCardSchema.News news = card.newsList.get(position);
		if (StringUtil2.isNotEmpty(news.title)) {
			holder.titleView.setText(news.title);
		} else {
			// An empty or missing title is set to an empty string so a recycled row does not keep
			// the previous entry's text; the time follows the same rule.
			holder.titleView.setText("");
		}
		if (StringUtil2.isNotEmpty(news.time)) {
			holder.timeView.setText(news.time);
		} else {
			holder.timeView.setText("");
		}

		if (news.feed != null) {
			// The impression is recorded each time the row is bound, not once per entry.
			news.feed.recordImpression();
		}

		// Only the last row loses its bottom margin; other rows get the margin from the XML back.
		if (position == card.newsList.size() - 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convertView.getLayoutParams();
			params.bottomMargin = 0;
		} else {
			((LinearLayout.LayoutParams) convertView.getLayoutParams()).bottomMargin = holder.bottomMargin;
		}
		// The event carries the schema type, the entry's adid and the row position.
		if (card.schema.excludeElementPosition(position)) {
			EventStats.reportAdEvent("展示", String.valueOf(card.schema.getType()), news.adid, position, 0);
		}
		return convertView;
	}
}

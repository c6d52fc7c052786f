package com.torvonix.android.zdcalendar.card;

import com.torvonix.android.zdclock.model.card.NewsListCardSchema;

import java.util.List;

final class NewsListAdLoadCallback implements FeedListener {
	final NewsListCard card;
	final NewsListAdapter adapter;

	NewsListAdLoadCallback(NewsListCard card, NewsListAdapter adapter) {
		this.card = card;
		this.adapter = adapter;
	}

	@Override
	public final void onFeedLoaded(List<com.cn.valderel.b.a.a_2> ads) {
		// A null or empty result leaves jhsdkLoaded false, so the next initViews requests again.
		if (ads != null && ads.size() > 0) {
			card.jhsdkLoaded = true;
			// 用广告替换指定位置的新闻
			for (Integer pos : card.jhsdkPositions) {
				// The ad at the same index as the news slot is used, e.g. position 2 takes
				// ads.get(2); positions past either list are skipped.
				if (pos < card.newsList.size() && pos < ads.size()) {
					NewsListCardSchema.News news = card.newsList.get(pos);
					com.cn.valderel.b.a.a_2 ad = ads.get(pos);
					news.title = ad.c();
					news.feed = ad;
				}
			}
			adapter.notifyDataChanged();
		}
	}
}

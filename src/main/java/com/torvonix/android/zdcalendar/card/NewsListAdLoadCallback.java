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
			int adIndex = 0;
			for (Integer pos : card.jhsdkPositions) {
				// Ads are taken in order, one per news slot; positions past the news list
				// or slots left once the ads run out are skipped.
				if (pos < card.newsList.size() && adIndex < ads.size()) {
					NewsListCardSchema.News news = card.newsList.get(pos);
					com.cn.valderel.b.a.a_2 ad = ads.get(adIndex++);
					news.title = ad.c();
					news.feed = ad;
				}
			}
			adapter.notifyDataChanged();
		}
	}
}

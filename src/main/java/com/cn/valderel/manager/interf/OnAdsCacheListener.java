package com.cn.valderel.manager.interf;

import com.cn.valderel.manager.feedmodels.FeedModelSuper;

import java.util.List;

/**
 * Receives the feed ads a SDKFeedManager loaded, or why none were.
 */
public interface OnAdsCacheListener {
	void onCacheSuccess(List<FeedModelSuper> ads);

	void onCacheFail(String reason);
}

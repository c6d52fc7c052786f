/*
 * Generic over the platform's own ad object type T, so each adapter can produce FeedModelSuper
 * instances bound to a placement, listener and request.
 */
package com.cn.valderel.manager.interf;

import com.cn.valderel.manager.feedmodels.FeedModelSuper;
import com.cn.valderel.model.AdRequest;

import java.util.List;

/**
 * 将获取的广告列表转换为数据模型
 */
public interface Translate2ModelFeed<T> {
	public List<FeedModelSuper> translate(List<T> target, String placementId,
			AdsListener listener, AdRequest adRequest);
}

/*
 * Callbacks reporting completion with extras, failure, or cancellation of a share action.
 */
package com.torvonix.android.common.share;

import java.util.Map;

public interface ShareListener {
	
	void onComplete(ShareManager weibo, int action, Map<String, Object> extras);
	
	void onError(ShareManager weibo, int action, Throwable error);
	
	void onCancel();
}

/*
 * Relays an authorizer's callbacks to the owning provider. Completion resets the authorizer and
 * passes the values to the provider's listener with code 1. Failure resets the authorizer and then
 * finishes the provider's task. Cancel and error only finish the task.
 */
package com.torvonix.android.common.share.provider.tencentweibo;

import com.torvonix.android.common.share.ShareListener;

import java.util.Map;

final class TencentWeiboAuthListener implements TencentAuthorizer.Callback {
	final TencentWeiboProvider provider;
	final TencentAuthorizer authorizer;

	TencentWeiboAuthListener(TencentWeiboProvider provider, TencentAuthorizer authorizer) {
		this.provider = provider;
		this.authorizer = authorizer;
	}

	private void notifyResult() {
		TencentWeiboProvider.finishTask(provider, TencentWeiboProvider.TaskState.class);
	}

	@Override
	public final void onCancel() {
		notifyResult();
	}

	@Override
	public final void onComplete(Map<String, Object> values) {
		// Completion is the only callback that does not call finishTask.
		authorizer.reset();

		final ShareListener listener = provider.getListener();
		if (listener != null) {
			listener.onComplete(provider, 1, values);
		}
	}

	@Override
	public final void onError() {
		notifyResult();
	}

	@Override
	public final void onFailure() {
		authorizer.reset();
		notifyResult();
	}

}

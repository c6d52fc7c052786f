/*
 * Callbacks reporting when an ad driven by an SdkScheduler is shown, clicked or closed.
 */
package com.elderix.sdk.callback;

import com.elderix.sdk.ad.SdkScheduler;

public interface AdEventListener {

	public void onAdShown(SdkScheduler scheduler);

	public void onAdClicked(SdkScheduler scheduler);

	public void onAdClosed(SdkScheduler scheduler);
}

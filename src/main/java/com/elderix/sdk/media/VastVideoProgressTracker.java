/*
 * Turns video playback into VAST start, quartile, midpoint and complete callbacks, each delivered
 * at most once per tracker. The thresholds are fixed from the profile's video duration at
 * creation, and onProgress fires every threshold the progress has passed. onFinish resets nothing,
 * so a replay fires no callback a second time.
 */
package com.elderix.sdk.media;

import com.elderix.sdk.ad.card.EndCardFactory;
import com.elderix.sdk.ad.card.ProgressListener;
import com.elderix.sdk.placement.AdProfile;

public final class VastVideoProgressTracker implements ProgressListener
{
	private EndCardFactory.EndCardListener listener = null;

	private boolean startFired = false;
	private boolean firstQuartileFired = false;
	private boolean midpointFired = false;
	private boolean thirdQuartileFired = false;
	private boolean completeFired = false;

	private int firstQuartileAt;
	private int midpointAt;
	private int thirdQuartileAt;

	private VastVideoProgressTracker (int videoDuration, EndCardFactory.EndCardListener listener)
	{
		// Integer division: a duration of 10 gives thresholds 2, 5 and 7, and 10000 gives 2500,
		// 5000 and 7500.
		firstQuartileAt = videoDuration / 4;
		midpointAt = videoDuration / 2;
		thirdQuartileAt = videoDuration * 3 / 4;

		this.listener = listener;
	}

	public static VastVideoProgressTracker create (AdProfile profile,
			EndCardFactory.EndCardListener listener)
	{
		return new VastVideoProgressTracker (((AdProfile.VideoItem) profile
											  .getItem (AdProfile.AdFormat.VIDEO)).getDuration (),
											 listener);
	}

	public final void notifyStart ()
	{
		if (!startFired)
		{
			if (listener != null)
				listener.onVastVideoStart ();

			// Set even when the listener is null, so a listener absent at start never receives
			// this callback later.
			startFired = true;
		}
	}

	@Override
	public final void onFinish ()
	{
	}

	public final void notifyComplete ()
	{
		if (!completeFired)
		{
			if (listener != null)
				listener.onVastVideoComplete ();

			completeFired = true;
		}
	}

	@Override
	public final void onProgress (int progress)
	{
		// The test is strictly greater, so progress exactly at a threshold does not fire it. One
		// report that jumps past several thresholds fires all of them in order, first quartile
		// before midpoint before third quartile.
		if (progress > firstQuartileAt && !firstQuartileFired)
		{
			if (listener != null)
				listener.onVastVideoFirstQuartile ();

			firstQuartileFired = true;
		}

		if (progress > midpointAt && !midpointFired)
		{
			if (listener != null)
				listener.onVastVideoMidpoint ();

			midpointFired = true;
		}

		if (progress > thirdQuartileAt && !thirdQuartileFired)
		{
			if (listener != null)
				listener.onVastVideoThirdQuartile ();

			thirdQuartileFired = true;
		}
	}
}

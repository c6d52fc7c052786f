/*
 * Forwards video start, end and progress to the end-card listener. Progress reaches the listener
 * at most once for each whole second of progress, and onFinish clears the remembered second so the
 * next playback reports from its first tick.
 */
package com.elderix.sdk.media;

import com.elderix.sdk.ad.card.EndCardFactory;
import com.elderix.sdk.ad.card.ProgressListener;
import com.elderix.sdk.placement.AdProfile;

public final class VideoProgressTracker implements ProgressListener
{
	private EndCardFactory.EndCardListener listener = null;
	private int duration = 0;
	private int lastReportedSecond = -1;

	private VideoProgressTracker (int videoDuration,
								  EndCardFactory.EndCardListener listener)
	{
		this.duration = videoDuration;
		this.listener = listener;
	}

	public static VideoProgressTracker create (AdProfile profile,
			EndCardFactory.EndCardListener listener)
	{
		return new VideoProgressTracker (((AdProfile.VideoItem) profile.getItem (AdProfile.AdFormat.VIDEO)).getDuration (),
										 listener);
	}

	public final void notifyStart ()
	{
		if (listener != null)
			listener.onVideoStart ();
	}

	public final void notifyComplete ()
	{
		if (listener != null)
			listener.onVideoEnd ();
	}

	@Override
	public final void onFinish ()
	{
		// With -1, the next onProgress call always reports, even if it lands in the same second as
		// the last report, such as a replay starting again at 0.
		lastReportedSecond = -1;
	}

	@Override
	public final void onProgress (int progress)
	{
		if (listener != null)
		{
			// Progress 999 gives second 0, then 1000 and 1500 both give 1, so only 1000 is
			// reported. A seek backwards changes the second and is reported too.
			int seconds = progress / 1000;

			if (lastReportedSecond != seconds)
			{
				listener.onVideoProgress (duration, progress);
				lastReportedSecond = seconds;
			}
		}
	}
}

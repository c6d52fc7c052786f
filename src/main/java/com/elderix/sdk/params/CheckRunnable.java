/*
 * Runs on the event tracker's executor. It flushes the file queue unless the tracker is paused,
 * and schedules another flush only while the app is in the foreground and the flush result allows
 * it.
 */
package com.elderix.sdk.params;

import com.elderix.sdk.ad.SdkScheduler;
import com.elderix.sdk.util.Logger;

final class CheckRunnable implements Runnable
{
	// instance of the eventTracker creating this runnable.
	final EventTracker owner;


	CheckRunnable (EventTracker owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run ()
	{
		boolean canFlush = false;

		try
		{
			// Cleared first so that scheduleFlush, here or from new events, can post again. If it
			// stayed true, no later flush would ever be scheduled.
			owner.flushScheduled = false;

			if (!owner.paused)
				canFlush = owner.fileQueue.flush ();
		}
		catch (Exception e)
		{
			Logger.e (e);
		}

		// Kept in a separate try so that an error in the flush still leaves this step its own
		// handler. canFlush stays false after such an error, though, so no new flush is scheduled.
		try
		{
			if (owner.deviceInfo.getForegroundState () == (SdkScheduler.Lifecycle.ForegroundState.FOREGROUND) &&
				canFlush)
				owner.scheduleFlush ();
		}
		catch (Exception e)
		{
			Logger.e (e);
		}
	}
}

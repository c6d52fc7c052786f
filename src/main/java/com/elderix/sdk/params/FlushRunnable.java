package com.elderix.sdk.params;

import com.elderix.sdk.util.Logger;

/**
 * Posted on the handler after the flush interval: it sends placement summaries, then has the
 * executor run the queue flush.
 */
final class FlushRunnable implements Runnable
{
	final EventTracker owner;


	FlushRunnable (EventTracker owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run ()
	{
		try
		{
			EventTracker.sendSummaries (owner);

			owner.executor.execute (owner.checkRunnable);
		}
		catch (Exception e)
		{
			Logger.e (e);
		}
	}
}

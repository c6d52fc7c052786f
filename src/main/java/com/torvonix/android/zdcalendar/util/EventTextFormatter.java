/*
 * Turns a Clock into its event text by delegating to the format logic that LogicFactory returns
 * for the context.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;

public final class EventTextFormatter
{

	public static String formatEvent(Context context, Clock clock)
	{
		return LogicFactory.getFormatLogic(context).getEventText(clock);
	}
}

/*
 * Declares how card entries for a clock are produced: CardInfo lists loaded from a DetailContent
 * or a Clock, merged for a uuid and quartType, or filtered per clock. The two fill methods return
 * nothing and deliver their results through a DataCallback.
 */
package com.torvonix.android.zdcalendar.live.logic;

import com.torvonix.android.zdcalendar.live.callback.DataCallback;
import com.torvonix.android.zdcalendar.live.data.CardInfo;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.clock.DetailContent;

import java.util.List;

public interface ClockEntryLoader {

	List<CardInfo> loadClockEntries(DetailContent content);
	
	List<CardInfo> loadClockEntries(Clock clock);
	
	List<CardInfo> mergeEntries(String uuid, int quartType, List<CardInfo> cardList);
	
	List<CardInfo> filterClockEntries(List<CardInfo> entries, DetailContent clock);
	
	List<CardInfo> filterClockEntries(List<CardInfo> entries, Clock clock);
	
	void fillEntry(final Clock clock, DetailContent content, final DataCallback callback, final int showType);
	
	void fillEntryText(final Clock clock, String baseUrl, String tag, final int whatToShow, final DataCallback callback);
}

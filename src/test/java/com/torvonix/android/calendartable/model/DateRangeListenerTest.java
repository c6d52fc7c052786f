package com.torvonix.android.calendartable.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torvonix.android.calendartable.util.SimpleDate;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateRangeListenerTest {

	/** Counts loads; a day's data is the number of the load that last covered it. */
	static final class CountingProvider implements DateRangeListener.DataProvider {
		int loads;
		final HashMap<SimpleDate, Integer> data = new HashMap<SimpleDate, Integer>();

		@Override
		public Object getDayData(SimpleDate date) {
			return data.get(date);
		}

		@Override
		public void loadRange(Context context, SimpleDate start, SimpleDate end) {
			loads++;
			for (SimpleDate d = start.copy(); d.isBefore(end); d.addDays(1)) {
				data.put(d.copy(), loads);
			}
		}

		@Override
		public void clearDay(SimpleDate date) {
			data.remove(date);
		}
	}

	@Test
	public void rangeChangesReloadTheDaysAlreadyHandedOut() {
		CountingProvider provider = new CountingProvider();
		DateRangeListener listener = new DateRangeListener(RuntimeEnvironment.getApplication());
		listener.setCallback(provider);
		// the first node loads the days around it
		DayInfo day = listener.getNode(new SimpleDate(2024, 4, 15)).getDay();
		assertEquals(1, provider.loads);
		assertEquals(1, day.data);
		listener.onRangeChanged(new SimpleDate(2024, 4, 1), new SimpleDate(2024, 4, 31));
		assertEquals(2, day.data);
		assertEquals(new SimpleDate(2024, 4, 1), listener.getRangeStart());
		// the neighbouring months are loaded with the range
		assertEquals(2, listener.getNode(new SimpleDate(2024, 5, 20)).getDay().data);
	}
}

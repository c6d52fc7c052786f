/*
 * Enlarges flow distances by half; the cast truncates toward zero, so 7 gives 10 and -7 gives -10.
 */
package com.torvonix.android.calendartable.widget;

import com.torvonix.android.calendartable.util.ViewFlow;

final class FlowDistanceScaler implements ViewFlow.IndexMapper {

    final ScrollableCalendarView owner;

    FlowDistanceScaler(ScrollableCalendarView view) {
        owner = view;
    }

    /**
     * distance乘以1.5的系数
     */
	@Override
	public final int scale(int distance) {
		return (int) (distance * 1.5D);
	}
}

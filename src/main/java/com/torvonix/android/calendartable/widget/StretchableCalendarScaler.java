/*
 * Maps an index from one flow to another by multiplying it by 1.5 and truncating toward zero.
 */
package com.torvonix.android.calendartable.widget;

import com.torvonix.android.calendartable.util.ViewFlow;

final class StretchableCalendarScaler implements ViewFlow.IndexMapper {
    final StretchableCalendarView calendarView;

    StretchableCalendarScaler(StretchableCalendarView p_calendarView) {
        calendarView = p_calendarView;
    }

    @Override
    public int scale(int fromIndex) {
        // For example, 3 gives 4 (4.5 truncated), 4 gives 6, and -3 gives -4.
        return (int) (fromIndex * 1.5);
    }
}

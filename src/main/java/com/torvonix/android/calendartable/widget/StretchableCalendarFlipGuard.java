/*
 * Applies the same flip rule as the scrollable calendar's guard, but for a
 * StretchableCalendarView. A page whose load error has type 0 cannot flip with direction true, and
 * type 1 cannot flip with direction false. The limit toast appears only while the view's dateModel
 * is null. Otherwise the view's dateChangeListener, when present, decides through canChangeDate.
 */
package com.torvonix.android.calendartable.widget;

import android.view.View;

import com.torvonix.android.calendartable.R;
import com.torvonix.android.calendartable.exception.CalendarException;
import com.torvonix.android.calendartable.util.CalendarUtils;
import com.torvonix.android.calendartable.util.ViewFlow;

final class StretchableCalendarFlipGuard implements ViewFlow.FlipGuard {
    final StretchableCalendarView calendarView;

    StretchableCalendarFlipGuard(StretchableCalendarView p_calendarView) {
        calendarView = p_calendarView;
    }

    @Override
    public boolean canFlip(View view, boolean direction) {
        // The cast assumes every page in the flow is a CalendarTableView.
        CalendarException exception = ((CalendarTableView) view).getLoadError();
        if (exception != null) {
            int type = exception.getType();
            // error type 0 blocks flipping with direction true, type 1 with direction false
            boolean outOfRange = (type == 0 && direction)
                    || (type == 1 && !direction);
            if (outOfRange) {
                if (calendarView.dateModel == null) {
                    CalendarUtils.showToast(calendarView.getContext(),
                            calendarView.getContext().getString(R.string.flip_limit_tip));
                }
                return false;
            }
        }
        // A missing listener means the flip is allowed.
        return calendarView.dateChangeListener == null || calendarView.dateChangeListener.canChangeDate();

    }
}

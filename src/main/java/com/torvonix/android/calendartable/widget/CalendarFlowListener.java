/*
 * Reacts to page changes of the calendar flow. It waits for the shown month's load to finish
 * before touching that page, selects today's date on the first page change only, and, when a date
 * listener is set, records the swipe direction in the owner's pendingDirection for the length of
 * the call.
 */
package com.torvonix.android.calendartable.widget;

import android.view.View;

import com.torvonix.android.calendartable.util.ViewFlow;

import java.util.Calendar;

final class CalendarFlowListener implements ViewFlow.PageChangeListener {
	
	final ScrollableCalendarView owner;

	CalendarFlowListener(ScrollableCalendarView view) {
		owner = view;
    }

    @Override
    public final void onPageSelected(View view, int position) {
        ((CalendarTableView) view).waitForLoad();
        if(owner.dateChangeListener != null) {
            ScrollableCalendarView.CalendarPagerAdapter.getMonthForPosition(position);
        }
    }

	@Override
	public final void onPageChanged(View view, int page, int direction) {
		CalendarTableView calendarView = (CalendarTableView) view;
		calendarView.waitForLoad();
        if(owner.firstRun) {
        	calendarView.selectDate(Calendar.getInstance());
            owner.firstRun = false;
        }
        if(owner.dateChangeListener != null) {
            // A negative value means no direction is pending; direction 1 maps to 1 and every
            // other value to 2, and the value goes back to -1 below before the method returns.
            if(owner.pendingDirection < 0) {
                switch(direction) {
                    case 1: {
                    	owner.pendingDirection = 1;
                        break;
                    }
                    default: {
                    	owner.pendingDirection = 2;
                        break;
                    }
                }
            }
            ScrollableCalendarView.CalendarPagerAdapter.getMonthForPosition(page);
            owner.pendingDirection = -1;
        }
	}
	
}

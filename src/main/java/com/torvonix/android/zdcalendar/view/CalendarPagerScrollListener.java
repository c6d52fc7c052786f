/*
 * Sets the pager's swipeDirection from the list's scroll position: 0 only when the first item is
 * visible with its top edge at zero, and 2 in every other case.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;
import android.widget.AbsListView;

final class CalendarPagerScrollListener implements AbsListView.OnScrollListener {

    private final CalendarPager pager;

    CalendarPagerScrollListener(CalendarPager pager) {
        this.pager = pager;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem != 0) {
            pager.swipeDirection = 2;
        } else {
            View top = view.getChildAt(0);
            // A missing first child (an empty list) counts as resting at the top and gives 0,
            // while a first row shifted to -12 px gives 2.
            if (top != null && top.getTop() != 0) {
                // 如果顶部被遮挡, 则上下滚动.
                pager.swipeDirection = 2;
            } else {
                pager.swipeDirection = 0;
            }
        }
    }
}

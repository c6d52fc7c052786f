/*
 * Refresh-load listener that holds the arrow it was created for and declares no methods of its
 * own.
 */
package com.torvonix.android.zdcalendar.view;

final class ScrollArrowRefreshListener implements RefreshLoadListView.RefreshLoadListener {

    final ScrollArrow arrow;

    ScrollArrowRefreshListener(ScrollArrow arrow) {
        this.arrow = arrow;
    }
}

/*
 * Page provider for the pager of calendars, where each page position indexes
 * fragment.calendarList. Selecting or settling on a page applies that calendar's colour, cell
 * display flags, ids, background, notes and festival guide. Selecting a different page also logs a
 * one-time guide event for three fixed calendars and reports the view. State changes refresh or
 * retitle, and then redraw the month grid.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.calendartable.v2.WeekView2;
import com.torvonix.android.calendartable.view.DrawingCachePager;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class MonthPagerListener implements DrawingCachePager.PageProvider {

    final MonthlyCalendarFragment fragment;

    MonthPagerListener(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    private void applyCalendarAt(int position) {
        ZCalendar cal = fragment.calendarList.get(position);
        fragment.previewCalendarColor(cal);
        fragment.cellStyle.showLunar = cal.showFestival;
        fragment.cellStyle.showMarkers = cal.showWorkday;
        fragment.cellStyle.showSubtitle = cal.showLunar;

        fragment.updateCalendarIds(cal);
        fragment.updateBackground(cal.backgroundUrl);
        fragment.loadNotesFor(cal);

        // The guide step runs only once the festival helper exists. A calendar with no
        // subscription key hides the guide and redraws the switcher.
        if (fragment.festivalHelper != null) {
            String name = MonthlyCalendarFragment.getSubscriptionKey(cal);
            if (name == null) {
                fragment.festivalHelper.hideGuide();
                fragment.calendarSwitcher.invalidate();
            } else {
                fragment.festivalHelper.createGuideView(name);
            }
        }

        fragment.postVisibilityEvent(position);
    }

    @Override
    public final void onPageSelected(int position) {
        applyCalendarAt(position);
        // Logging and reporting happen only when the page differs from selectedIndex. If
        // selectedIndex is outside the list, the guide log is skipped but the report below still
        // runs.
        if (fragment.selectedIndex != position) {
            if (fragment.selectedIndex >= 0 && fragment.selectedIndex < fragment.calendarList.size()) {
                ZCalendar cal = fragment.getSelectedCalendar();
                if (cal != null) {
                    String calStr = null;
                    // Only status 2 calendars with one of three fixed uids map to a label, and any
                    // other calendar logs nothing.
                    if (cal.status == 2) {
                        if ("000000000000000000000000000000c03".equals(cal.uid)) {
                            calStr = "google日历";
                        } else if ("000000000000000000000000000000c04".equals(cal.uid)) {
                            calStr = "生日日历";
                        } else if ("000000000000000000000000000000c05".equals(cal.uid)) {
                            calStr = "生理周期";
                        }
                    }

                    if (calStr != null) {
                        EventLogger.logOnce(
                            fragment.appContext,
                            "多日历引导",
                            calStr,
                            "滑屏");
                    }
                }
            }

            StatsReporter.reportCalendarDisplay("月视图",
                    fragment.calendarList.get(position).category);
        }
    }

    @Override
    public final void onPageStateChanged(int position, int state) {
        // State 3 refreshes the grid content, and states 1 and 2 set the title and icon to the
        // page's calendar. In every case, all week rows, the header and the view are invalidated.
        if (state == 3) {
            fragment.calendarView.refreshViews();
        } else if (state == 2 || state == 1) {
            ZCalendar zc = fragment.calendarList.get(position);
            fragment.setTitle(zc);
            fragment.updateCalendarIcon(zc);
        }

        CalendarView view = fragment.calendarView;

        for (WeekView2 week : view.getWeekViews()) {
            week.invalidate();
        }

        view.getHeaderView().invalidate();
        view.invalidate();
    }

    @Override
    public final void onPageSettled(int position) {
        applyCalendarAt(position);
    }
}

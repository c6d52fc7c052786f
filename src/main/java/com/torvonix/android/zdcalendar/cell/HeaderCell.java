/*
 * Draws a weekday's short name centred in a header cell. bindWeekday() picks the weekend header
 * TextPaint for weekdays 7 and 1, or the normal one otherwise, and builds a BoringLayout from the
 * short name. draw() centres that layout in the cell's local bounds and paints nothing until
 * bindWeekday() has run.
 */
package com.torvonix.android.zdcalendar.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.view.Gravity;

import com.torvonix.android.calendartable.v2.WeekdayHeaderCell;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DrawUtils;
import com.torvonix.android.zdcalendar.util.ResourceCache;

public class HeaderCell extends WeekdayHeaderCell {
    private String headerText;
    private BoringLayout headerLayout;
    /**
     * Reused on every draw, so drawing allocates no rect.
     */
    private final Rect headerBounds = new Rect();

    @Override
    public final void bindWeekday(Context context, int weekday) {
        boolean weekend = weekday == 7 || weekday == 1;
        int style = weekend ? R.style.MonthlyCalendar_HeaderText_Weekend
                : R.style.MonthlyCalendar_HeaderText_Normal;

        TextPaint headerPaint = (TextPaint) ResourceCache.getById(style);
        headerText = CalendarUtils.getShortWeekName(context, weekday);
        BoringLayout.Metrics metrics = new BoringLayout.Metrics();
        headerPaint.getFontMetricsInt(metrics);
        // Passes the previous layout so DrawUtils can reuse it when rebinding.
        headerLayout = DrawUtils.makeBoringLayout(headerLayout, headerText, headerPaint, metrics);
    }
    @Override
    public final void draw(Canvas canvas) {
        if (headerText != null) {
            copyLocalBounds(headerBounds);
            DrawUtils.drawLayoutAligned(canvas, headerLayout, headerBounds, Gravity.CENTER);
        }
    }
}

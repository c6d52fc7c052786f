/*
 * Click listener that sends a tap to prevListener when the last touch point falls inside the
 * centred box around the year and month layouts, and to nextListener otherwise.
 */
package com.torvonix.android.zdcalendar.view;

import android.graphics.Rect;
import android.view.View;

final class MonthlyBackgroundClickListener implements View.OnClickListener {

    final MonthlyCalendarBackground background;

    MonthlyBackgroundClickListener(MonthlyCalendarBackground background) {
        this.background = background;
    }

    @Override
    public void onClick(View v) {
        // If prevListener or either layout is missing, the box test is skipped and nextListener
        // alone handles the click.
        if (background.prevListener != null && background.yearLayout != null && background.monthLayout != null) {
            // The box is as wide as the wider layout and as tall as both layouts stacked: widths
            // 120 and 80 with heights 40 and 30 give a 120x70 box.
            final int width = Math.max(background.yearLayout.getWidth(), background.monthLayout.getWidth());
            final int height = background.yearLayout.getHeight() + background.monthLayout.getHeight();
            final int left = (background.getWidth() - width) / 2;
            final int top = (background.getHeight() - height) / 2;
            final Rect drawRect = background.drawRect;
            drawRect.set(left, top, left + width, top + height);
            // touchPoint holds the last recorded touch, because the click itself carries no
            // coordinates.
            if (drawRect.contains(background.touchPoint.x, background.touchPoint.y)) {
                background.prevListener.onClick(background);
                return;
            }
        }

        if (background.nextListener != null) {
            background.nextListener.onClick(background);
        }
    }
}

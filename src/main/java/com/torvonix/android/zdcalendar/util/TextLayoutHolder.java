/*
 * Holds a single-line BoringLayout for one string and draws it centered in a given rectangle.
 * setText reuses the paint of the current layout, so the paint given to the constructor stays in
 * effect for later texts.
 */
package com.torvonix.android.zdcalendar.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.view.Gravity;

public final class TextLayoutHolder {

    private BoringLayout layout;

    private BoringLayout.Metrics metrics;

    public TextLayoutHolder(String text, TextPaint textPaint) {
        updateLayout(text, textPaint);
    }

    private void updateLayout(String str, TextPaint textPaint) {
        if (metrics == null)
            metrics = new BoringLayout.Metrics();

        // The metrics are refilled from the paint before every rebuild.
        textPaint.getFontMetricsInt(metrics);

        // The previous layout is passed in; on the first call, from the constructor, it is null.
        layout = DrawUtils.makeBoringLayout(layout, str, textPaint, metrics);
    }

    public void draw(Canvas canvas, Rect layoutBounds) {
        DrawUtils.drawLayoutAligned(canvas, layout, layoutBounds, Gravity.CENTER);
    }

    public void setText(String str) {
        updateLayout(str, layout.getPaint());
    }
}

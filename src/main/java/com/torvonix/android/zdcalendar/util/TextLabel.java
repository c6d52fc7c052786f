/*
 * Draws a single-line text label centered in a given rectangle, using a BoringLayout built from
 * the paint's font metrics.
 */
package com.torvonix.android.zdcalendar.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.view.Gravity;

public final class TextLabel {

	private BoringLayout layout;
	private BoringLayout.Metrics metrics;

	public TextLabel(String text, TextPaint paint) {
		prepareLayout(text, paint);
	}

	private void prepareLayout(String text, TextPaint paint) {
		// The metrics object is created once and refilled on every text change.
		if (metrics == null) {
			metrics = new BoringLayout.Metrics();
		}
		paint.getFontMetricsInt(metrics);

		layout = DrawUtils.makeBoringLayout(layout, text, paint, metrics);
	}

	public final void drawLabel(Canvas canvas, Rect pos) {
		DrawUtils.drawLayoutAligned(canvas, layout, pos, Gravity.CENTER);
	}

	public final void setLabelText(String text) {
		// Takes the paint from the current layout, so the style given to the constructor carries
		// over to the new text.
		prepareLayout(text, layout.getPaint());
	}
}

/*
 * Draws one calendar cell: a centred top label, a centred bottom label, optional borders, and
 * decorations chosen by bit flags. The decorations are coloured bottom bars with corner triangles,
 * a top-left event marker with optional text, and a holiday or workday bitmap in the bottom-right
 * corner. Paints, sizes, colours, bitmaps and baselines are static and filled lazily by the first
 * constructor, so every cell shares them. onSizeChanged sets the baselines that onDraw reads, so
 * text placement follows the height of the cell resized most recently.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ResourceIds;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

public class CalendarElement extends View {
	/**
	 * Keys into styles; each maps to a TextStyle whose textColor colours the top text.
	 */
	public static int STYLE_PLAIN = 1;
	public static int STYLE_NORMAL = 2;
	public static int STYLE_WARM = 3;
	public static int STYLE_DARK = 4;

	/**
	 * Scratch objects that onDraw and drawTriangle overwrite on each use, so they carry no state
	 * between calls.
	 */
	private static final Rect clipRect = new Rect();
	private static final Path clipPath = new Path();
	
	private static Bitmap holidayBitmap;
	private static Bitmap workdayBitmap;
	
	/**
	 * Zero means not loaded; the constructor reads the sizes from styled attributes while the bold
	 * or regular size is not positive.
	 */
	private static int boldTextSize = 0;
	private static int regularTextSize = 0;
	private static int smallTextSize = 0;
	private static int textSize = 0;
	/**
	 * NaN until onSizeChanged has run for some cell.
	 */
	private static float topTextBaseline = Float.NaN;
	private static float bottomTextBaseline = Float.NaN;
	private static float markerTextBaseline = Float.NaN;
	
	/**
	 * Zero works as a "not loaded" marker, so a colour resource whose value is exactly 0 is looked
	 * up again on every construction.
	 */
	private static int safeLineColor = 0;
	private static int dangerLineColor = 0;
	private static int periodLineColor = 0;
	private static int lineHeight = 0;
	private static int markerSize = 0;

	private static int textColor = 0;

	private static int markerWidth = 0;
	private static int markerBackgroundColor = 0;
	
	private static SparseArray<TextStyle> styles = new SparseArray<TextStyle>(4);
	static {
		styles.put(STYLE_PLAIN, new TextStyle(0xffdad9d2, 0xffdad9d2, 0xffdad9d2)); 
		styles.put(STYLE_NORMAL, new TextStyle(0xff4f4f4f, 0xff808080, 0xff2495e0));
		styles.put(STYLE_WARM, new TextStyle(0xffee283e, 0xff808080, 0xff2495e0));
		styles.put(STYLE_DARK, new TextStyle(0xff1289d6 , 0xff1289d6 , 0xff1289d6));
	}
	
	private String topText;
	private String bottomText;
	private String markerText;
	private TextStyle textStyle = styles.get(STYLE_NORMAL);
	private static Paint borderPaint;
	private static Paint fillPaint;
	/**
	 * Bit 0x1 draws the top border, 0x10 the right border and 0x100 the bottom border.
	 */
	private int borderFlags = 0;
	private static Paint boldTextPaint;
	private static Paint regularTextPaint;
	public boolean highlighted = false;
	private int bottomTextColor = Color.WHITE;
	private boolean showDecorations = true;
	/**
	 * Bits read through hasFlag: 1 is the marker, 2 the holiday bitmap and 4 the workday bitmap.
	 * 32, 16 and 64 are the danger, safe and period bars. 256/2048, 128/1024 and 512/4096 are
	 * their left or right corner triangles.
	 */
	private int flags = 0;
	private boolean smallTopText = false;

	public CalendarElement(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (boldTextSize <= 0 || regularTextSize <= 0) {
			// Indices 0 to 3 of the styleable array give the bold, regular, small and base text
			// sizes in pixels; an absent attribute yields 0.
			TypedArray narr = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.calendarElementAttrs);
			boldTextSize = narr.getDimensionPixelSize(0, 0);
			regularTextSize = narr.getDimensionPixelSize(1, 0);
			smallTextSize = narr.getDimensionPixelSize(2, 0);
			textSize = narr.getDimensionPixelSize(3, 0);
			narr.recycle();
		}
		
		if (textColor == 0) {
			textColor = getContext().getResources().getColor(R.color.white);
		}
		if (markerWidth == 0) {
			markerWidth = CalendarUtils.dpToPx(getContext(), 10f);
		}
		if (markerBackgroundColor == 0) {
			markerBackgroundColor = getContext().getResources().getColor(R.color.event_marker_bg);
		}
		if (safeLineColor == 0) {
			safeLineColor = getContext().getResources().getColor(R.color.menses_line_safe);
		}
		if (dangerLineColor == 0) {
			dangerLineColor = getContext().getResources().getColor(R.color.menses_line_danger);
		}
		if (periodLineColor == 0) {
			periodLineColor = getContext().getResources().getColor(R.color.menses_line_period);
		}
		if (lineHeight == 0) {
			lineHeight = CalendarUtils.dpToPx(getContext(), 2f);
		}
		if (markerSize == 0) {
			markerSize = CalendarUtils.dpToPx(getContext(), 4.6f);
		}

		if (borderPaint == null) {
			borderPaint = new Paint();
			borderPaint.setStyle(Style.STROKE);
			borderPaint.setStrokeWidth(1);
			borderPaint.setColor(getResources().getColor(R.color.bk5));
		}
		if (fillPaint == null) {
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setDither(true);
			fillPaint.setStrokeWidth(3);
			fillPaint.setStrokeCap(Cap.ROUND);
			fillPaint.setStyle(Style.FILL);
			fillPaint.setTypeface(Typeface.DEFAULT);
			// The base text size on fillPaint is what the marker text is drawn with.
			fillPaint.setTextSize(textSize);
		}
		if (holidayBitmap == null) {
			holidayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker_holiday);
		}
		if (workdayBitmap == null) {
			workdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker_workday);
		}
		if (boldTextPaint == null) {
			boldTextPaint = new Paint();
			boldTextPaint.setStyle(Style.FILL);
			boldTextPaint.setStrokeWidth(3);
			boldTextPaint.setStrokeCap(Cap.ROUND);
			boldTextPaint.setAntiAlias(true);
			boldTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
			boldTextPaint.setTextSize(boldTextSize);
		}
		if (regularTextPaint == null) {
			regularTextPaint = new Paint();
			regularTextPaint.setStyle(Style.FILL);
			regularTextPaint.setStrokeWidth(3);
			regularTextPaint.setStrokeCap(Cap.ROUND);
			regularTextPaint.setAntiAlias(true);
			regularTextPaint.setTypeface(Typeface.DEFAULT);
			regularTextPaint.setTextSize(regularTextSize);
		}
	}
	
	/**
	 * Acts only when a workday bitmap is already loaded. The old one is recycled to free its
	 * pixels, and cells pick up the new one on their next draw.
	 */
	public static void reloadWorkdayBitmap(Context context) {
		if (workdayBitmap != null) {
			workdayBitmap.recycle();
			workdayBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_workday);
		}
	}

	/**
	 * Fills a right triangle with legs of markerSize in a bottom corner: at x=0 when leftBottom is
	 * set, otherwise at the right edge. The edges are pulled in by one pixel so they sit on the
	 * last row and column. For example, width 100, height 80 and size 5 give a right-hand triangle
	 * at (99,79), (99,74) and (94,79).
	 */
	private static void drawTriangle(Canvas canvas, Paint fillPaint, float right, float bottom, boolean leftBottom) {
		int size = markerSize;

		Path path = clipPath;
		path.reset();
		right -= 1;
		bottom -= 1;
		if (leftBottom) {
			path.moveTo(0, bottom);
			path.lineTo(0, bottom - size);
			path.lineTo(size, bottom);
			path.lineTo(0, bottom);
		} else {
			path.moveTo(right, bottom);
			path.lineTo(right, bottom - size);
			path.lineTo(right - size, bottom);
			path.lineTo(right, bottom);
		}
		path.close();
		canvas.drawPath(path, fillPaint);
	}
	
	/**
	 * True when any bit of flag is set, which for the single-bit flags used here means that bit.
	 */
	private boolean hasFlag(int flag) {
		return (flags & flag) > 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect clipRect = CalendarElement.clipRect;
		// The drawing rect includes scroll offsets, so right and bottom are in the same space as
		// the canvas.
		super.getDrawingRect(clipRect);
		int width = clipRect.width();
		int height = clipRect.height();
		int right = clipRect.right;
		int bottom = clipRect.bottom;
		
		// top border
		if ((borderFlags & 0x1) > 0) {
			canvas.drawLine(0, 0, width, 0, borderPaint);
		}
		// right border
		if ((borderFlags & 0x10) > 0) {
			// Drawn at width - 1 so the one-pixel line stays inside the view.
			canvas.drawLine(width - 1, 0, width - 1, height, borderPaint);
		}
		// bottom border
		if ((borderFlags & 0x100) > 0) {
			canvas.drawLine(0, height - 1, width, height - 1, borderPaint);
		}

		if (topText != null) {
			boldTextPaint.setColor(textStyle.textColor);
			// The bold paint is shared by every cell, so a small top label switches it to the
			// regular typeface and small size, then restores it right after drawing.
			if (smallTopText) {
				boldTextPaint.setTypeface(Typeface.DEFAULT);
				boldTextPaint.setTextSize(smallTextSize);
			}
			// Centres horizontally; for example, width 100 and a text width of 30 give x = 50 - 15
			// = 35.
			canvas.drawText(topText, width / 2 - boldTextPaint.measureText(topText) / 2f, topTextBaseline, boldTextPaint);
			if (smallTopText) {
				boldTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
				boldTextPaint.setTextSize(boldTextSize);
			}
		}
		if (bottomText != null) {
			regularTextPaint.setColor(bottomTextColor);
			canvas.drawText(bottomText, width / 2 - regularTextPaint.measureText(bottomText) / 2f, bottomTextBaseline, regularTextPaint);
		}
		// All three bars fill the same strip along the bottom. When more than one bit is set, the
		// later colour covers the earlier one, in the order danger, safe, period.
		if (showDecorations) {
			if (hasFlag(32)) {
				fillPaint.setColor(dangerLineColor);
				clipRect.set(0, bottom - lineHeight, right - 1, bottom);
				canvas.drawRect(clipRect, fillPaint);

				if (hasFlag(256)) {
					drawTriangle(canvas, fillPaint, width, height, true);
				} else if (hasFlag(2048)) {
					drawTriangle(canvas, fillPaint, width, height, false);
				}
			}
			if (hasFlag(16)) {
				fillPaint.setColor(safeLineColor);
				clipRect.set(0, bottom - lineHeight, right - 1, bottom);
				canvas.drawRect(clipRect, fillPaint);

				if (hasFlag(128)) {
					drawTriangle(canvas, fillPaint, width, height, true);
				} else if (hasFlag(1024)) {
					drawTriangle(canvas, fillPaint, width, height, false);
				}
			}
			if (hasFlag(64)) {
				fillPaint.setColor(periodLineColor);
				clipRect.set(0, bottom - lineHeight, right - 1, bottom);
				canvas.drawRect(clipRect, fillPaint);

				if (hasFlag(512)) {
					drawTriangle(canvas, fillPaint, width, height, true);
				} else if (hasFlag(4096)) {
					drawTriangle(canvas, fillPaint, width, height, false);
				}
			}
			// event marker in the top left corner
			if (hasFlag(1)) {
				boolean drawMarkerText = markerText != null;
				// Without text, the marker is a right triangle with legs of markerWidth. With
				// text, the region doubles in width and becomes a shape half as tall. With
				// markerWidth 10 the corners are (0,0), (10,0), (0,10), or with text (0,0),
				// (20,0), (10,10), (0,10).
				float clipSize = drawMarkerText ? markerWidth * 2f : markerWidth; 
				fillPaint.setColor(markerBackgroundColor);
				
				Path p = clipPath;
				p.reset();
				p.moveTo(0, 0);
				p.lineTo(clipSize, 0);
				if (drawMarkerText) {
					p.lineTo(clipSize / 2f, clipSize / 2f);
					p.lineTo(0, clipSize / 2f);
				} else {
					p.lineTo(0, clipSize);
				}
				p.close();
				
				canvas.drawPath(p, fillPaint);
				if (markerText != null) {
					fillPaint.setColor(textColor);
					// The baseline is -ascent, so the glyph tops touch y=0; x is a sixth of the
					// marker width.
					canvas.drawText(markerText, clipSize / 6f, markerTextBaseline, fillPaint);
				}
			}
			// The holiday bitmap wins when both flags are set; either bitmap is drawn at its
			// natural size, flush with the bottom-right corner.
			if (hasFlag(2)) {
				clipRect.set(right - holidayBitmap.getWidth(), bottom - holidayBitmap.getHeight(), right, bottom);
				canvas.drawBitmap(holidayBitmap, null, clipRect, fillPaint);
			} else if (hasFlag(4)) {
				clipRect.set(right - workdayBitmap.getWidth(), bottom - workdayBitmap.getHeight(), right, bottom);
				canvas.drawBitmap(workdayBitmap, null, clipRect, fillPaint);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Centres the two lines vertically as one block, with the bottom line starting where the
		// top line's descent ends. For example, h 60, bold ascent -20 and descent 5, and regular
		// ascent -14 and descent 4 give a content height of 43 and a top of 8.5. The top baseline
		// is then 28.5 and the bottom baseline 47.5.
		FontMetrics boldFm = boldTextPaint.getFontMetrics();
		FontMetrics regularFm = regularTextPaint.getFontMetrics();

		float topTextHeight = boldFm.descent - boldFm.ascent;
		float bottomTextHeight = regularFm.descent - regularFm.ascent;
		float contentHeight = topTextHeight + bottomTextHeight;

		float topTextTop = (h - contentHeight) / 2f;
		topTextBaseline = topTextTop - boldFm.ascent;
		bottomTextBaseline = topTextBaseline + boldFm.descent - regularFm.ascent;

		FontMetrics markerFm = fillPaint.getFontMetrics(); 
		markerTextBaseline = -markerFm.ascent;
	}
	
	/**
	 * Only textColor is read in this class; the stroke and shadow colours are just stored.
	 */
	public static final class TextStyle {
		private int textColor;
		@SuppressWarnings("unused")
		private int strokeColor;
		@SuppressWarnings("unused")
		private int shadowColor;

		TextStyle(int textColor, int strokeColor, int shadowColor) {
			this.textColor = textColor;
			this.strokeColor = strokeColor;
			this.shadowColor = shadowColor;
		}
	}
}

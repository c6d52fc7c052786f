/*
 * Binds one calendar day to text layouts, a marker drawable, bar flags and an event count, then
 * paints them on a canvas. bind() must run before draw(), which only reads the fields bind() set.
 * bind() picks TextPaints from the CellData's CellStyle, builds BoringLayouts for the date, an
 * optional subtitle and, in month mode, a weekday header, and counts visible event instances. When
 * the calendar key matches a fixed id it also collects up to five calendar colours. draw() paints
 * backgrounds, the text block, a corner flag, a bottom bar and a centred row of at most five dots.
 */
package com.torvonix.android.zdcalendar.cell;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

import com.torvonix.android.calendartable.model.DayInfo;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.calendartable.v2.DayCell;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ZDCalendarApplication;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DrawUtils;
import com.torvonix.android.zdcalendar.util.ResourceCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EventDayCell extends DayCell {
    /**
     * Top of the corner flag in month mode; draw() sets it to just below the header before
     * drawMarker() reads it.
     */
    private int markerOffsetY;

    /**
     * Payload stored in DayInfo.data; bind() and draw() cast the day's data to this type.
     */
    public static final class CellData {
        public List<Instance> instances;
        public CellStyle style;
    }

    /**
     * The int style fields are resource ids resolved through ResourceCache.getById into
     * TextPaints.
     */
    public static final class CellStyle {
        public int dateStyle;
        public int weekendDateStyle;
        public int todayDateStyle;
        public int selectedDateStyle;

        public int dateSubStyle;
        public int weekendSubStyle;
        public int todaySubStyle;
        public int selectedSubStyle;

        public int headerStyle;

        /**
         * Only instances whose calendar uid is in this set are counted; when it is null no events
         * are counted.
         */
        public Set<String> visibleCalendarIds;
        /**
         * In colour mode, uids starting with "com.google" are replaced through this map before the
         * visibility check.
         */
        public HashMap<String, String> googleIdMap;
        /**
         * draw() uses topBarColor when flag bits 0x4 and 0x8 are set without 0x10, and
         * bottomBarColor for 0x4 alone.
         */
        public int topBarColor;
        public int bottomBarColor;

        public boolean showDots = true;
        public boolean showSubtitle = true;
        public boolean showLunar = true;
        public boolean showMarkers = true;

        /**
         * barHeight is the bottom bar's thickness; cornerRadius rounds the bar's ends when flag
         * bit 0x1 or 0x2 is set.
         */
        public int barHeight;
        public int cornerRadius;

        /**
         * Compared against fixed ids to choose colour-dot mode, or to let a type-4 event supply
         * flagBits.
         */
        public String calendarKey;
        public List<ZCalendar> calendars;
    }

    private Paint colorPaint;
    private String dateText;
    private BoringLayout dateLayout;
    private TextPaint datePaint;
    private BoringLayout.Metrics dateMetrics = new BoringLayout.Metrics();

    private TextPaint subPaint;
    private String subText;
    private BoringLayout subLayout;
    private BoringLayout.Metrics subMetrics = new BoringLayout.Metrics();

    private String headerText;
    private TextPaint headerPaint;
    private BoringLayout headerLayout;
    private BoringLayout.Metrics headerMetrics = new BoringLayout.Metrics();
    /**
     * Side length of the triangular corner flag, read from holiday_flag_width whenever a marker is
     * chosen.
     */
    private int flagWidth;
    /**
     * Allocated lazily with five slots; a nonzero first slot makes draw() paint each dot in its
     * own colour.
     */
    private int[] eventColors;
    /**
     * In counting mode this may exceed five; draw() caps the dots at five.
     */
    private int eventCount;

    /**
     * Set only by enableMonthMode(). It switches to the header-plus-date layout and disables the
     * today background, the focus drawable and the bar.
     */
    private boolean monthMode;

    private Paint workdayPaint;
    private Drawable workdayDrawable;
    private Drawable holidayDrawable;
    private Path markerPath;

    /**
     * Parsed from a type-4 event's extra text. Bits 0x1 and 0x2 choose which bar ends are rounded,
     * and 0x4, 0x8 and 0x10 choose its colour.
     */
    private int flagBits = 0;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rect shared by draw() and drawMarker(), so each step sets its contents again before
     * use.
     */
    private final Rect cellRect = new Rect();
    private final RectF cellRectF = new RectF();

    private Drawable focusDrawable;

    /**
     * Dimensions shared by every cell, loaded by bind() whenever indicatorRadius is still 0.
     */
    private static int textTopOffset;
    private static int indicatorRadius;
    private static int indicatorSpacing;
    private static int indicatorMargin;
    private static int indicatorMarginWeekView;
    private static int weeklyTextPadding;

    /**
     * True only when the subtitle came from lunar, festival or solar-term text, not from the
     * fallback; it lets that text show even when showSubtitle is off.
     */
    private boolean hasSubtitle;

    // Draws a triangular flag in the top-left corner with the marker icon on it.
    private void drawMarker(Canvas canvas, Paint paint, Drawable drawable) {
        final float w = flagWidth;
        if (markerPath == null) {
            markerPath = new Path();
        }

        final Path path = markerPath;
        path.reset();
        // In month mode the flag sits under the header, using the offset computed earlier in the
        // same draw().
        final int y = monthMode ? markerOffsetY : 0;
        // Traces a right triangle with both legs of length w along the left and top edges; with w
        // = 20 and y = 0 the corners are (0,20), (0,0) and (20,0).
        path.moveTo(0, w + y);
        path.lineTo(0, y);
        path.lineTo(w, y);
        path.lineTo(0, w + y);
        path.close();
        canvas.drawPath(path, paint);

        // The icon keeps its intrinsic size and is inset 2 px from the flag's corner.
        cellRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        cellRect.offset(2, y + 2);
        drawable.setBounds(cellRect);
        drawable.draw(canvas);
    }

    @Override
    public final void bind(Context context, DayInfo dayInfo) {
        // A null day returns early and leaves every field from the previous bind in place.
        if (dayInfo == null) {
            return;
        }

        if (indicatorRadius == 0) {
            final Resources res = context.getResources();
            indicatorMargin = res.getDimensionPixelSize(R.dimen.event_indicator_margin);
            indicatorRadius = res.getDimensionPixelSize(R.dimen.event_indicator_radius);
            indicatorSpacing = res.getDimensionPixelSize(R.dimen.event_indicator_spacing);
            indicatorMarginWeekView = res.getDimensionPixelSize(R.dimen.event_indicator_margin_weekview);
            textTopOffset = res.getDimensionPixelSize(R.dimen.calendar_cell_text_top_offset);
            weeklyTextPadding = res.getDimensionPixelSize(R.dimen.weekly_calendar_text_padding);
        }

        CalendarView.MonthInfo month = getMonth();
        // Days outside the shown month are hidden; with no month info the cell stays visible.
        if (month != null && month.month != dayInfo.date.getMonth()) {
            setVisible(false);
        } else {
            setVisible(true);
        }

        final CellData data = (CellData) dayInfo.data;
        int textStyle;
        int subStyle;
        final int weekday = dayInfo.getWeekday();
        // Month mode always uses the selected styles; otherwise weekday 1 or 7 gets the weekend
        // styles.
        if (monthMode) {
            textStyle = data.style.selectedDateStyle;
            subStyle = data.style.selectedSubStyle;
        } else if (weekday == 1 || weekday == 7) {
            textStyle = data.style.weekendDateStyle;
            subStyle = data.style.weekendSubStyle;
        } else {
            textStyle = data.style.dateStyle;
            subStyle = data.style.dateSubStyle;
        }

        if (colorPaint == null) {
            colorPaint = (Paint) ResourceCache.getByKey("colorPaint");
        }
        // Today overrides the earlier choice; in month mode its date uses the weekend date style.
        if (dayInfo.isToday()) {
            textStyle = monthMode ? data.style.weekendDateStyle : data.style.todayDateStyle;
            subStyle = data.style.todaySubStyle;
        }

        if (isSelected() && !monthMode) {
            focusDrawable = (Drawable) ResourceCache.getById(R.drawable.calendar_cell_focus_bg);
        } else {
            focusDrawable = null;
        }

        dateText = String.valueOf(dayInfo.date.getDay());
        datePaint = (TextPaint) ResourceCache.getById(textStyle);
        datePaint.getFontMetricsInt(dateMetrics);
        dateLayout = DrawUtils.makeBoringLayout(dateLayout, dateText, datePaint, dateMetrics);

        subText = null;
        // With flag bit 4 and showLunar set, the first non-null of lunarText, festivalText and
        // solarTermText becomes the subtitle.
        if ((dayInfo.flags & 4) > 0 && data.style.showLunar) {
            subText = dayInfo.lunarText != null ? dayInfo.lunarText
                            : dayInfo.festivalText != null ? dayInfo.festivalText
                                    : dayInfo.solarTermText != null ? dayInfo.solarTermText : null;
        }
        hasSubtitle = (subText != null);
        // Flag bit 2 falls back to the lunar subtitle; hasSubtitle was already recorded, so this
        // text stays subject to showSubtitle.
        if (subText == null && (dayInfo.flags & 2) > 0) {
            subText = dayInfo.lunar.getSubtitle(context);
        }
        // With no subtitle the old subLayout stays, but draw() only uses it when subText is
        // non-null.
        if (subText != null) {
            subPaint = (TextPaint) ResourceCache.getById(subStyle);
            subPaint.getFontMetricsInt(subMetrics);
            subLayout = DrawUtils.makeBoringLayout(subLayout, subText, subPaint, subMetrics);
        }

        if (monthMode) {
            // Today's header always uses the fixed weekend header style.
            int weekendStyle = dayInfo.isToday() ? R.style.MonthlyCalendar_HeaderText_Weekend
                                   : data.style.headerStyle;
            headerPaint = (TextPaint) ResourceCache.getById(weekendStyle);
            headerPaint.getFontMetricsInt(headerMetrics);
            headerText = CalendarUtils.getShortWeekName(context, weekday);
            headerLayout = DrawUtils.makeBoringLayout(headerLayout, headerText, headerPaint,
                    headerMetrics);
        } else {
            headerText = null;
        }

        // Only the low two marker bits count: 2 selects the workday flag, 1 the holiday flag, and
        // 0 or 3 neither.
        int marker = dayInfo.markerFlags & 3;
        if (marker == 2) {
            if (workdayPaint == null) {
                workdayPaint = (Paint) ResourceCache.getByKey("workdayPaint");
            }
            workdayDrawable = (Drawable) ResourceCache.getById(R.drawable.marker_workday);
            flagWidth = context.getResources().getDimensionPixelSize(
                    R.dimen.holiday_flag_width);
            holidayDrawable = null;
        } else if (marker == 1) {
            colorPaint = (Paint) ResourceCache.getByKey("colorPaint");
            holidayDrawable = (Drawable) ResourceCache.getById(R.drawable.marker_holiday);
            flagWidth = context.getResources().getDimensionPixelSize(
                    R.dimen.holiday_flag_width);
            workdayDrawable = null;
        } else {
            workdayDrawable = null;
            holidayDrawable = null;
        }

        // Reset per bind so a reused cell keeps no bar or count from an earlier day.
        flagBits = 0;
        int kind = 0;
        CellData d = (CellData) getDay().data;
        if (d != null && d.instances != null) {
            final List<Instance> events = d.instances;
            final String dayKey = d.style.calendarKey;

            // Copies the style's list so the two calendars added below do not change the shared
            // style.
            final List<ZCalendar> calendars = new ArrayList<ZCalendar>();
            if (d.style.calendars != null) {
                calendars.addAll(d.style.calendars);
            }
            // Guarantees both fixed-id calendars are in the lookup list, loading any missing one
            // from CalendarStore.
            boolean has07 = false;
            boolean has08 = false;
            for (ZCalendar c : calendars) {
                if ("000000000000000000000000000000c07".equals(c.uid)) {
                    has07 = true;
                } else if ("000000000000000000000000000000c08".equals(c.uid)) {
                    has08 = true;
                }
            }
            CalendarStore store = new CalendarStore(ZDCalendarApplication.instance.getApplicationContext());
            if (!has07) {
                calendars.add(store.getByUid("000000000000000000000000000000c07"));
            }
            if (!has08) {
                calendars.add(store.getByUid("000000000000000000000000000000c08"));
            }

            // Colour mode: each visible event takes its calendar's colour. Otherwise events are
            // only counted.
            boolean showCalendarColors = TextUtils.equals(dayKey, "000000000000000000000000000000c00");
            if (showCalendarColors) {
                final Set<String> visibleCalendars = d.style.visibleCalendarIds;
                if (visibleCalendars != null) {
                    for (Instance e : events) {
                        // Stops after five colours, matching the array size and the dot limit.
                        if (kind >= 5) {
                            break;
                        }
                        if (e.event.type == 4) {
                            continue;
                        }
                        String uid = e.event.calendarUid;
                        // Events in this calendar are matched against the key calendar's uid
                        // instead.
                        if (TextUtils.equals("000000000000000000000000000000c06", uid)) {
                            uid = "000000000000000000000000000000c00";
                        }
                        if (uid.startsWith("com.google")) {
                            uid = d.style.googleIdMap.get(uid);
                        }
                        if (visibleCalendars.contains(uid)) {
                            // Takes the colour of the first calendar whose uid matches.
                            for (ZCalendar cal : calendars) {
                                if (TextUtils.equals(cal.uid, uid)) {
                                    int color = cal.color;
                                    if (eventColors == null) {
                                        eventColors = new int[5];
                                    }
                                    eventColors[kind++] = color;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                final Set<String> visibleCalendars = d.style.visibleCalendarIds;
                if (visibleCalendars != null) {
                    for (Iterator<Instance> iter = events.iterator(); iter.hasNext();) {
                        Instance e = iter.next();
                        // Type 5 is skipped. Type 4 never counts as an event and only supplies
                        // flagBits for the matching key.
                        if (e.event.type != 5) {
                            if (e.event.type == 4) {
                                if ("000000000000000000000000000000c05".equals(dayKey)) {
                                    flagBits = Integer.parseInt(e.event.extra);
                                }
                            } else if (visibleCalendars.contains(e.event.calendarUid)) {
                                kind++;
                            }
                        }
                    }
                    // Zeroing the colours makes draw() fall back to one colour, since it checks
                    // eventColors[0] != 0.
                    if (eventColors != null) {
                        Arrays.fill(eventColors, 0);
                    }
                }
            }
        }
        eventCount = kind;
    }

    @Override
    public final void draw(Canvas canvas) {
        final Rect bounds = cellRect;
        copyLocalBounds(bounds);

        final CellData d = (CellData) ((DayInfo) getDay()).data;
        int top;
        // Today gets a rounded background in colorPaint, except in month mode.
        if (getDay().isToday() && !monthMode) {
            copyLocalBounds(bounds);
            final RectF rect = cellRectF;
            rect.set(bounds);
            canvas.drawRoundRect(rect, 5, 5, colorPaint);
        }

        if (focusDrawable != null) {
            focusDrawable.setBounds(bounds);
            focusDrawable.draw(canvas);
        }

        // Header above date, separated by weeklyTextPadding and centred. For example, a 100×80
        // cell with a 20 px header, a 30 px date and 4 px spacing gives h = 54 and top =
        // textTopOffset + 13.
        if (headerText != null) {
            top = textTopOffset;
            final int spacing = weeklyTextPadding;
            final int h = spacing + headerLayout.getHeight() + dateLayout.getHeight();
            final int w = Math.max(dateLayout.getWidth(), headerLayout.getWidth());

            int l = (bounds.width() - w) / 2;
            top += (bounds.height() - h) / 2;
            bounds.set(l, top, l + w, top + h);

            // Stores where the header ends so drawMarker() can place the flag below it.
            markerOffsetY = top + headerLayout.getHeight();
            DrawUtils.drawLayoutAligned(canvas, headerLayout, bounds,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            DrawUtils.drawLayoutAligned(canvas, dateLayout, bounds,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else if (!(d.style.showSubtitle || d.style.showLunar) || subText == null) {
            top = textTopOffset;
            bounds.set(bounds);
            bounds.offset(0, top);
            DrawUtils.drawLayoutAligned(canvas, dateLayout, bounds, Gravity.CENTER);
        } else {
            top = textTopOffset;
            // Date and subtitle are stacked with no gap and centred the same way as the header
            // block.
            int h = 0 + dateLayout.getHeight() + subLayout.getHeight();
            int w = Math.max(dateLayout.getWidth(), subLayout.getWidth());

            int l = (bounds.width() - w) / 2;
            top += (bounds.height() - h) / 2;
            bounds.set(l, top, l + w, top + h);
            DrawUtils.drawLayoutAligned(canvas, dateLayout, bounds,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            if (((CellData) ((DayInfo) getDay()).data).style.showSubtitle || hasSubtitle) {
                DrawUtils.drawLayoutAligned(canvas, subLayout, bounds,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        }
        // The holiday flag takes precedence over the workday flag.
        if (d.style.showMarkers) {
            if (holidayDrawable != null) {
                drawMarker(canvas, colorPaint, holidayDrawable);
            } else if (workdayDrawable != null) {
                drawMarker(canvas, workdayPaint, workdayDrawable);
            }
        }

        final CellData cellData = (CellData) ((DayInfo) getDay()).data;
        final CellStyle style = cellData.style;
        int bits = this.flagBits;
        if (bits != 0 && style.showDots && !monthMode) {
            boolean checkRight = false;
            boolean checkLeft = false;
            Paint dotPaint;
            int color;
            // Setting 0x10 with any other colour bits yields no colour, so no bar is drawn; 0x4
            // without 0x8 gives the bottom colour.
            int dotBits = bits & (0x4 | 0x8 | 0x10);
            if (dotBits == (0x4 | 0x8)) {
                color = style.topBarColor;
            } else if (dotBits == 0x4) {
                color = style.bottomBarColor;
            } else {
                color = 0;
            }
            if (color != 0) {
                dotPaint = this.dotPaint;
                dotPaint.setColor(color);

                checkRight = (bits & 0x1) > 0;
                checkLeft = (bits & 2) > 0;
                final Rect rect = cellRect;
                copyLocalBounds(rect);
                // The bar is a strip of barHeight along the cell's bottom edge.
                rect.top = rect.bottom - style.barHeight;
                if (!checkRight && !checkLeft) {
                        canvas.drawRect(rect, dotPaint);
                } else {
                    canvas.save();
                    canvas.clipRect(rect);

                    int cornerSize = style.cornerRadius;
                    // With one end bit set, the rect is stretched past the clip on the other side,
                    // so that side's rounded corners are cut off. For example, bits 0x1 alone
                    // extend it to the right, leaving only the left end rounded, and both bits
                    // round both ends.
                    if (!checkRight) {
                        rect.left -= cornerSize;
                    } else if (!checkLeft) {
                        rect.right += cornerSize;
                    }

                    final RectF rectF = cellRectF;
                    rectF.set(rect);
                    canvas.drawRoundRect(rectF, cornerSize, cornerSize, dotPaint);
                    canvas.restore();
                }
            }
        }

        final CellData day = (CellData) ((DayInfo) getDay()).data;
        if (eventCount > 0 && day.style.showDots) {
            final int padding = indicatorSpacing;
            final int r = indicatorRadius;
            // Vertical centre of the dots, measured up from the cell's bottom by the margin for
            // the current mode.
            final int bottom = getBounds().height() - (monthMode ? indicatorMarginWeekView : indicatorMargin);

            int count = eventCount;
            if (count > 5) {
                count = 5;
            }
            final DayInfo di = (DayInfo) getDay();
            final boolean todayHighlighted = !monthMode && di.isToday();

            Paint paint = dotPaint;
            // Centre of the first dot, so the row is centred. For example, width 100, three dots
            // and spacing 10 give left = 40 and centres at 40, 50 and 60.
            int left = (getBounds().width() - (count - 1) * padding) / 2;
            // Per-event colours are used unless today's highlighted background is shown.
            if (eventColors != null && eventColors[0] != 0 && !todayHighlighted) {
                for (int i = 0; i < count; i++) {
                    paint.setColor(eventColors[i]);
                    canvas.drawCircle(left, bottom, r, paint);
                    left += padding;
                }
            } else {
                // On today's coloured background the dots are white; otherwise they use
                // colorPaint's colour.
                paint.setColor(todayHighlighted ? Color.WHITE : colorPaint.getColor());
                for (int i = 0; i < count; i++) {
                    canvas.drawCircle(left, bottom, r, paint);
                    left += padding;
                }
            }
        }
    }

    /**
     * There is no way to switch month mode off; it takes effect from the next bind().
     */
    public final void enableMonthMode() {
        monthMode = true;
    }
}

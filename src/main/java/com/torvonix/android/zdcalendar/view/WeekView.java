/*
 * Shows one week at a time as a strip of day cells, with three week pages kept in a ring so that
 * the weeks on either side of the visible one are already bound. rows holds the previous, visible
 * and next week in that order, and each row points at a page through its slot. A finished slide, a
 * tap, a fling or a pager callback ends in shiftRows, showDate or moveToDate, which rebuild rows,
 * rebind cells from the date provider and move the selection anchor. onLayout then places the
 * centre page at x 0 with its neighbours one width to either side, and resets the scroll.
 * setConfig must run before layout or showDate, because it creates the pages and the column
 * bounds.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.torvonix.android.calendartable.model.DateRangeListener;
import com.torvonix.android.calendartable.model.DayInfo;
import com.torvonix.android.calendartable.model.DayNode;
import com.torvonix.android.calendartable.util.CalendarUtil;
import com.torvonix.android.calendartable.util.CalendarUtils;
import com.torvonix.android.calendartable.util.GestureController;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.v2.DayCell;
import com.torvonix.android.calendartable.v2.WeekView2;
import com.torvonix.android.calendartable.view.DrawingCachePager;
import com.torvonix.android.calendartable.viewlet.ViewletGroup;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekView extends ViewGroup implements DrawingCachePager.OnPageChangeListener {
	/**
	 * The three week pages, created once in createWeekViews; a row's slot is an index into this
	 * list, wrapped by wrapSlot.
	 */
	private List<WeekView2> weeks;
	/**
	 * Previous, visible and next week; getRow(0) reads the middle entry.
	 */
	private WeekRow[] rows;
    /**
     * Supplies the linked day nodes that bindRow walks and updateDay looks up; set in setConfig.
     */
    private DateRangeListener dayProvider;
	
	/**
	 * Reused on every draw for the focus bar's bounds, so dispatchDraw allocates nothing.
	 */
	private final Rect focusRect = new Rect();
	private ColorDrawable focusDrawable;
	private int indicatorHeight;
	
	private Config config;

	/**
	 * Week indices of 31 December of maxYear and 1 January of minYear, set by computeWeekBounds;
	 * canSwipe refuses to move past them.
	 */
	private int maxWeekIndex;
	private int minWeekIndex;
	
	/**
	 * Left edge of each column plus the right edge of the last one, so daysPerWeek + 1 entries,
	 * filled by onLayout.
	 */
	private int[] columnBounds;
	
	private boolean firstLayout = true;
	/**
	 * Set once shiftRows requests a layout and cleared in onLayout; scrollToWeek and snapToWeek do
	 * nothing while it is set, because page positions are stale until then.
	 */
	private boolean pendingRelayout;

	/**
	 * A day picked through the pager in an adjacent week; shiftRows selects it when the slide
	 * ends, in place of the new centre row's own anchor.
	 */
	private SimpleDate pendingDate;
	
	
	private int centerSlot;
	/**
	 * Week offset of the slide in progress, applied to rows once the scroller stops; zero means no
	 * shift.
	 */
	private int pendingShift;
	
	private GestureController gestureController;
	private GestureHandler gestureCallback;
	private Scroller scroller;
	private int touchSlop;
	
	/**
	 * Slides focusX between columns when the selection changes; onPageScrolled leaves focusX alone
	 * while it runs.
	 */
	private ValueAnimator animator;

	/**
	 * Left edge of the focus bar in view coordinates, before dispatchDraw adds the scroll offset.
	 */
	int focusX;

	private WeekListener listener;

	public WeekView(Context context) {
		super(context);
		init();
	}

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public WeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Rebinds the cell that shows d from the provider's current day data, then optionally reports
	 * d to the listener. The row is found by date range and the column by dayOffset. The cell is
	 * rebound only if it still holds the same date, so a page that now shows another week is not
	 * repainted with this day. A null d, or a date the provider has no node for, does nothing, and
	 * the listener is not called.
	 */
	private void updateDay(SimpleDate d, boolean selected,
			boolean notify, boolean quiet) {

		if (d == null) {
			return;
		}
		
		DayNode node = dayProvider.getNode(d);
		if (node != null) {
			DayInfo day = node.getDay();
			int wi = dayOffset(d) ;
			WeekRow[] rows = this.rows;
			
			DayCell target = null;
			for (int i = 0, size = rows.length; i < size; i++) {
				WeekRow row = rows[i];
				if (!d.isBetween(row.start, row.end)) {
					continue;
				}
				WeekView2 w = getWeek(row.slot);
				target = w.getCell(wi);
				break;
			}
			
			if (target != null && target.getDay().date.equals(day.date)) {
				target.bind(getContext(), day);
				target.getHostView().invalidate();
				invalidate();
			}
			
			if (notify && listener != null) {
				listener.onDateChanged(d, selected, quiet);
			}
		}
	}


	/**
	 * Fills the row's page with daysPerWeek consecutive days by following next() from the node for
	 * r.start. The provider therefore has to supply nodes for every day of the row; a missing
	 * first or next node is logged.
	 */
	private void bindRow(WeekRow r) {
		DayNode d = dayProvider.getNode(r.start);
		if (d == null) {
			Log.e("WeekView", "first anchor is null: " + r.start);
		}
		
		WeekView2 w = getWeek(r.slot);
		for (int i = 0; i < config.daysPerWeek; i++) {
			DayCell cell = w.getCell(i);
			cell.setDay(d.getDay());
            cell.bind(getContext(), d.getDay());
            
			if (d.next() == null) {
				Log.e("WeekView", "last anchor: " + d.getDay().date);
			}
			d = d.next();
		}
	}
	
	/**
	 * Moves the anchor of every row to date's weekday, and returns false without any change when
	 * date lies outside the visible week. With weekStart Sunday and a Wednesday date, offset is 3,
	 * so each anchor becomes its row start plus three days. Old and new anchor cells are rebound,
	 * and the focus bar then slides over 300 ms from focusX to that column's left edge on the
	 * centre page.
	 */
	private boolean moveToDate(SimpleDate date, boolean quiet) {
		WeekRow row = getRow(0);
		if (date.isBetween(row.start, row.end)) {
			
			int offset = dayOffset(date);
			for (WeekRow r : rows) {
				SimpleDate oldAnchor = r.anchor;
				SimpleDate newAnchor = r.start.copy();
				if (offset != 0) {
					newAnchor.addDays(offset);
				}
				if (!newAnchor.equals(oldAnchor)) {
					r.anchor = newAnchor;
					r.offset = offset;
					
					// Only the visible row notifies, so one selection change gives one listener
					// call rather than three.
					boolean n = row == r;
					
					updateDay(oldAnchor, false, n, quiet);
					updateDay(newAnchor, true, n, quiet);
					
					DayCell target = getWeek(centerSlot).getCell(offset);
					if (target != null) {
						int left = target.getBounds().left;
						// The bar already sits under this column, so there is nothing to animate.
						if (focusX == left) {
							continue;
						}
						
						if (focusX == left) 
							continue;
						
						// A running slide is finished first so that its updates do not fight the
						// new one.
						if (animator != null) {
							animator.end();
						}
						
						animator = ValueAnimator.ofInt(new int[] {
								focusX, left
						});
						animator.setInterpolator(new DecelerateInterpolator());
						animator.setDuration(300L);
						animator.addUpdateListener(new WeekViewAnimatorListener(this));
						animator.start();
					}
				}
			}
			
			return true;
		} else {
			
			return false;
			
		}
	}
	
	private void updateDayQuietly(SimpleDate date) {
		updateDay(date, false, false, false);
	}
	
	/**
	 * Column of date in a week that begins on config.weekStart, from 0 to 6. With weekStart 2 and
	 * a weekday of 1, the result is 1 - 2 = -1, which wraps to 6, the last column.
	 */
	private int dayOffset(SimpleDate date) {
		int day = date.getWeekday();
		int offset = day - config.weekStart;
		if (offset < 0) {
			offset += 7;
		}
		return offset;
	}
	
	/**
	 * Builds a seven-day row from start to start plus six. The anchor stays null and the offset
	 * -1, and the caller sets the slot.
	 */
	private WeekRow createRow(SimpleDate start) {
		WeekRow r = new WeekRow();
		r.start = start.copy();
		r.end = start.copy();
		r.end.addDays(6);
		r.weekIndex = start.weekIndex(config.weekStart);
		return r;
	}
	
	/**
	 * Setup shared by all constructors: gestures, the scroller for week slides, and the empty page
	 * list and three-row array that setConfig and showDate fill.
	 */
	private void init() {
		gestureCallback = new GestureHandler();
		gestureController = new GestureController(getContext(), gestureCallback);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
		
		weeks = new ArrayList<WeekView2>(3);
		rows = new WeekRow[3];
		
		focusDrawable = (ColorDrawable) getResources()
				.getDrawable(R.color.weekview_focus_bg);
		indicatorHeight = getResources().getDimensionPixelSize(
				R.dimen.weekview_indicator_line_height);
		
	}
	
	/**
	 * Rotates rows after a slide has ended on a neighbour. For shift 1 the rows move down one
	 * index, the new last row starts seven days after the old last row, and it takes the next slot
	 * in the ring; -1 mirrors this at the front. Only the entering row's page is rebound. A layout
	 * is requested so that onLayout recentres the pages, and the selection follows pendingDate or
	 * the new centre row's anchor.
	 */
	private void shiftRows(int shift) {
		if (shift == 0) {
			return;
		}
	
		if (shift != 0) {
			int dx;
			
			if (shift > 0) {
				// The anchor of the row about to be dropped is rebound before its page is reused.
				updateDayQuietly(rows[0].anchor);
				dx = 1;
			} else {
				updateDayQuietly(rows[rows.length - 1].anchor);
				dx = -1;
			}
			
			CalendarUtils.shiftArray(rows, -dx);
			
			int length = rows.length;
			if (dx > 0) {
				WeekRow last = rows[length - 2];
				Calendar cal = last.start.toChinaCalendar();
				int slot = last.slot;
				for (int i = length - 1; i < length; i++) {
					cal.add(Calendar.DAY_OF_MONTH, 7);
					rows[i] = createRow(SimpleDate.fromCalendar(cal));
					rows[i].slot = wrapSlot(++slot);
				} 
			} else {
				
				WeekRow first = rows[1];
				Calendar cal = first.start.toChinaCalendar();
				int slot = first.slot;
				for (int i = 0; i >= 0; i--) {
					cal.add(Calendar.DAY_OF_MONTH, -7);
					rows[0]  = createRow(SimpleDate.fromCalendar(cal));
					rows[0].slot = wrapSlot(--slot);
				}
				
			}
		}
	
		WeekRow focus = getRow(0);
		centerSlot = getRow(0).slot;
		int length = rows.length;
		if (shift > 0) {
			for (int i = length - shift; i < length; i++) {
				bindRow(rows[i]);
			}
		} else {
			for (int i = -shift - 1; i >= 0; i--) {
				bindRow(rows[i]);
			}
		}
		
		invalidateAll();
		
		View child = getChildAt(0);
		child.requestLayout();
		
		// Blocks new slides until onLayout has moved the pages to match the rotated rows.
		pendingRelayout = true;
		
		if (config.selectable) {
			
			if (pendingDate != null) {
				moveToDate(pendingDate, false);
				pendingDate = null;
			} else {
				// moveToDate gave every row an anchor on the same weekday, so the selection keeps
				// its weekday in the new week.
				moveToDate(focus.anchor, false);
				if (config.selectable) {
					if (listener != null) {
						listener.onDateChanged(focus.anchor, true, false);
					}
				}
			}
		}
		if (listener != null) {
			listener.onWeekChanged(getRow(0));
		}
	}
	
	private WeekView2 getWeekAtOffset(int offset) {
		WeekRow row = getRow(offset);
		return getWeek(row.slot);
	}
	
	/**
	 * Sets the swipe limits so that the week holding 31 December of maxYear is the last one
	 * reachable and the week holding 1 January of minYear is the first.
	 */
	private void computeWeekBounds() {
		SimpleDate d = new SimpleDate();
		d.set(config.maxYear, Calendar.DECEMBER, CalendarUtil.getDaysInMonth(config.maxYear, Calendar.DECEMBER));
		maxWeekIndex = d.weekIndex(config.weekStart);
		d.set(config.minYear, Calendar.JANUARY, 1);
		minWeekIndex = d.weekIndex(config.weekStart);
	}
	
	/**
	 * Maps any integer onto 0 to size - 1. Java's % keeps the sign, so -1 with three pages gives
	 * -1, then 2.
	 */
	private int wrapSlot(int pos) {
		int size = weeks.size();
		pos %= size;
		if (pos < 0) {
			pos += size;
		}
		return pos;
	}

	private SimpleDate anchorDate() {
		return getRow(0).anchor;
	}
	
	/**
	 * Adds the three pages only once, then refills every page with daysPerWeek new cells of
	 * config.cellClass. The class needs an accessible no-argument constructor, and any failure to
	 * create a cell is rethrown unchecked.
	 */
	private void createWeekViews() {
		if (weeks.isEmpty()) {
			for (int i = 0; i < 3; i++) {
				WeekView2 view = new WeekView2(getContext());
				weeks.add(view);
				addView(view);
			}
		}

		final Class<? extends DayCell> c = config.cellClass;
		for (WeekView2 week : weeks) {
			ViewletGroup group = (ViewletGroup) week.getContent();
			int i = 0;
			
			// clear existing
			group.removeAllChildren();
			
			for (i = 0; i < config.daysPerWeek; i++) {
				DayCell cell;
				try {
					cell = (DayCell) c.newInstance();
					group.addChild(cell);
				} catch (InstantiationException e) {
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Rebinds every cell that already has a day, so changed day data shows without moving any row.
	 */
	public final void refresh() {
		for (WeekView2 w : weeks) {
			for (int i = 0, size = w.getCellCount(); i < size; i++) {
				DayCell cell = w.getCell(i);
				if (cell.getDay() != null) {
					cell.bind(getContext(), cell.getDay());
				}
			}
		}
		invalidateAll();
	}
	
	/**
	 * A new first weekday changes both column order and week indices, so the bounds are recomputed
	 * and the rows rebuilt around the current anchor.
	 */
	public final void setWeekStart(int weekstartday) {
		config.weekStart = weekstartday;
		computeWeekBounds();
		showDate(anchorDate());
	}
	
	/**
	 * Starts a horizontal slide to the page offset weeks away, and is ignored while another slide
	 * runs or a relayout is pending. Rows shift only when computeScroll sees the scroller finish,
	 * or at once if the page is already in place. A non-positive duration becomes 1.2 ms per
	 * pixel, so a 480-pixel slide takes 576 ms.
	 */
	public final void scrollToWeek(int offset, int duration) {
		if (!scroller.isFinished() || pendingRelayout) {
			return;
		}
		
		int start = getScrollX();
		
		WeekView2 week = getWeekAtOffset(offset);
		int end = week.getLeft();
		
		if (start == end) {
			shiftRows(offset);
			return;
		}
		
		int startY = getScrollY();
		int dx = end - start;
		pendingShift = offset;
		if (duration <= 0) {
			duration = (int) (Math.abs(dx) * 1.2);
		}
		scroller.startScroll(start, startY, dx, 0, duration);
		invalidate();
	} 
	
	/**
	 * Makes the focus bar follow an external pager: position is reduced to a column, and t
	 * interpolates between that column's bounds. For example, bounds 0 and 100 with t 0.5 give 50.
	 * The result is clamped to the left edge of the last column.
	 */
	@Override
	public final void onPageScrolled(View pager, int position, float t) {
		if (animator != null && animator.isRunning()) {
			return;
		}
	
		int index = (position - (config.weekStart - 4)) % 7;
		
		int[] bounds = columnBounds;
		int min = bounds[index];
		int max = bounds[index + 1];
		int left = min + Math.round((max - min) * t);
		int focusBounds = columnBounds[config.daysPerWeek - 1];
		if (left < 0) {
			left = 0;
		} else if (left > focusBounds) {
			left = focusBounds;
		}
		if (focusX != left) {
			focusX = left;
			invalidate();
		}
		
	}



	/**
	 * Treats position as a day number and selects that day. Inside the visible week only the
	 * anchor moves. In an adjacent week the view slides there and shiftRows applies the stored
	 * pendingDate. A farther date, or a visible row with no anchor, rebuilds all rows through
	 * showDate.
	 */
	@Override
	public final void onPageScrollStateChanged(View pager, int position, int last) {
		SimpleDate d = new SimpleDate();
		d.setDayNumber(position);
		
		int dayStart = config.weekStart;
		WeekRow row = getRow(0);
		if (row.anchor != null) {
			
			int currentWeek = row.anchor.weekIndex(dayStart);//当前第几周
			int newWeek = d.weekIndex(dayStart);//要去的第几周
			
			int weekDiff = newWeek - currentWeek;
			
			if (weekDiff == 0) {
				moveToDate(d, false);
				return;
			}
			
			if (weekDiff == 1 || weekDiff == -1) {
				pendingDate = d;
				updateDayQuietly(getRow(weekDiff).anchor);
				scrollToWeek(weekDiff, 350);
				return;
			}
		}
		
		showDate(d);
	}
	
	/**
	 * Moves the anchor within the visible week, or rebuilds the rows around date when it lies
	 * outside that week; null is ignored.
	 */
	public final void selectDate(SimpleDate date) {
		if (date == null) {
			return;
		}
		
		WeekRow row = getRow(0);
		if (row == null || !date.isBetween(row.start, row.end)) {
			showDate(date);
		} else {
			if (config.selectable) {
				moveToDate(date, false);	
			}
		}
	}

	public final void setListener(WeekListener l) {
		this.listener = l;
	}
	
	/**
	 * A null cellClass is rejected. Column bounds are sized only on the first call, pages are
	 * refilled only when the cell class changes, and swipe limits are recomputed every time.
	 */
	public final void setConfig(Config config, DateRangeListener provider) {
        this.dayProvider = provider;
        if (config.cellClass == null) {
            throw new IllegalArgumentException();
        } else {
            Config old = this.config;
            this.config = config;
            if (old == null) {
                this.columnBounds = new int[config.daysPerWeek + 1];
            }

            if (old == null || old.cellClass != config.cellClass) {
                this.createWeekViews();
            }

            this.computeWeekBounds();
        }
	}

	public final void invalidateAll() {
		invalidate();
		for (WeekView2 w : weeks) {
			w.invalidate();
		}
	}
	
	/**
	 * The focus bar uses the colour's RGB with alpha 125. From Honeycomb on, the drawable is
	 * recoloured in place; on earlier versions a new drawable replaces it.
	 */
	public final void updateFocusColor(int color) {
		int red = Color.red(color );
		int green = Color.green(color);
		int blue = Color.blue(color);
		int focusColor = Color.argb(125, red, green, blue);
		
		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			focusDrawable.setColor(focusColor);
		} else {
			focusDrawable = new ColorDrawable(focusColor);
		}
	}

	/**
	 * Rebuilds all rows around goto_. start moves back to the first day of goto_'s week and then
	 * one more week, so with weekStart Sunday and a Thursday, offset 4 leads to the previous
	 * week's Sunday. The centre row keeps centerSlot, its neighbours take the slots on either side
	 * in the ring, all three rows are bound, and the anchor moves to goto_ when selection is
	 * enabled.
	 */
	public final void showDate(SimpleDate goto_) {
		int offset = dayOffset(goto_);
		SimpleDate start = goto_.copy();
		if (offset != 0) {
			start.addDays(-offset);
		}
		start.addDays(-7);
		
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] != null ) {
				// Old anchors are rebound before their rows are replaced.
				updateDayQuietly(rows[i].anchor);
			}
			rows[i] = createRow(start);
			start.addDays(7);
		}
		
		// binding weekrow
		WeekRow center = rows[1];
		center.slot = centerSlot;
		bindRow(center);
		int plus = centerSlot;
		int minus = centerSlot;
		for (int i = 1; i <= 1; i++) {
			rows[0].slot = wrapSlot(--minus);
			bindRow(rows[0]);
			
			rows[2].slot = wrapSlot(++plus);
			bindRow(rows[2]);
		}
		
		invalidateAll();
		if (listener != null) {
			listener.onWeekChanged(getRow(0));
		}
		 
		if (config.selectable) {
			moveToDate(goto_, false);
		}
		
	}
	
	/**
	 * Offsets -1, 0 and 1 read the previous, visible and next row.
	 */
	public final WeekRow getRow(int offset) {
		return rows[rows.length / 2 + offset];
	}

	public final WeekView2 getWeek(int slot) {
		return weeks.get(wrapSlot(slot));
	}

	public final List<WeekView2> getWeeks() {
		return weeks;
	}
	
	/**
	 * Advances the slide on each frame. After the scroller is done it applies pendingShift on
	 * every call, and a zero shift returns at once.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			int y = getScrollY();
			scrollTo(x, y);
			postInvalidate();
		} else {
			shiftRows(pendingShift);
			pendingShift = 0;
		}
	}
	/**
	 * Brings a running week scroll to its end at once, so that a snapshot of the view shows the
	 * week it settles on.
	 */
	public final void prepareForDraw() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			scrollTo(scroller.getFinalX(), getScrollY());
		}
		// This also runs when no slide is active, so a shift that a finished slide left pending is
		// applied before the snapshot.
		shiftRows(pendingShift);
		pendingShift = 0;
	}

	/**
	 * Settles a drag on the nearest page, using the midpoints between page left edges. With width
	 * 480 the pages sit at -480, 0 and 480, so a scrollX of 250 is past 240 and slides to the next
	 * week.
	 */
	public final void snapToWeek() {
		if (!scroller.isFinished() || pendingRelayout) {
			return;
		}
		
		int scrollX = getScrollX();
		int targetX = getWeekAtOffset(0).getLeft();
		int fromLeft = getWeekAtOffset(-1).getLeft();
		int toRight = getWeekAtOffset(1).getLeft();
		int offset;
		
		if (scrollX < (fromLeft + targetX) / 2 )
			offset = -1;
		else if (scrollX < (targetX + toRight) / 2)
			offset = 0;
		else 
			offset = 1;
		scrollToWeek(offset, 0);
		
	}
	
	/**
	 * Draws the focus bar over the pages along the bottom edge, width/7 wide. getScrollX is added
	 * because the canvas is translated by the scroll, which keeps the bar fixed on screen. Before
	 * Ice Cream Sandwich the drawable is clipped to the rect instead of being given bounds.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		final Rect rect = focusRect;
		int width = getWidth();
		int height = getHeight();

		int left = focusX + getScrollX();
		rect.set(left, height - indicatorHeight, left + width / 7, getHeight());
		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			focusDrawable.setBounds(rect);
			focusDrawable.draw(canvas);
		} else {
			canvas.save();
			canvas.clipRect(rect);
			focusDrawable.draw(canvas);
			canvas.restore();
		}
		
	}	
	
	/**
	 * Splits the width into columns and gives the remainder to the first and last ones. Width 722
	 * gives step 103, leftover 1 and spread 0, so the bounds run 0, 103 up to 618, and the last
	 * column spans 618 to 722.
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		final int width = right - left;
		final int height = bottom - top;
		
		final int[] b = this.columnBounds;
		int column = b.length - 1;
		final int step = width /column;
		final int leftOver = width  % column;
		final int spread = leftOver / 2;
		b[0] = 0;
		b[1] = b[0]  + step + spread;
		for (int i = 2; i < b.length; i++) {
			b[i] = b[i -1] + step;
		}
		b[column] = b[column - 1] + step + (leftOver - spread);
		
		int size = weeks.size();
		for (int i = 0; i < size; i++) {
			WeekView2 week = weeks.get(i);
			week.setColumnBounds(b);
			
			// Ring distance from the centre page: 0 is laid out at x 0, 1 one width to the right,
			// and 2 wraps to one width to the left.
			int slot = i - centerSlot;
			if (slot < 0 ) {
				slot += size;
			} 
			
			int n;
			if (slot >= 2) {
				n = (slot - size) * width;
			} else {
				n = slot * width;
			}
			week.layout(n, 0, n + width, height);
			
		}
		
		// Resets the scroll so the centre page fills the view again after a shift.
		scrollTo(0, getScrollY());
		
		if (firstLayout) {
			int stayDay = dayOffset(anchorDate());
			focusX = columnBounds[stayDay];
			firstLayout = false;
		}
		pendingRelayout = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureController.onTouchEvent(event);
	}

	/**
	 * One displayed week. start and end span seven days, and anchor is the selected day, null
	 * until moveToDate sets it. slot names the page, weekIndex is checked by canSwipe, and offset
	 * is the anchor's column, -1 before any selection.
	 */
	public static final class WeekRow {
		public SimpleDate start;
		public SimpleDate end;
		public SimpleDate anchor;
		int slot;
		int weekIndex;
		public int offset;
		
		{
			offset = -1;
		}
	}
	
	/**
	 * Turns touches into slides and taps. vertical turns true once a drag is accepted for paging,
	 * and locked ignores further scroll and fling events until the next down. moved marks any
	 * scroll or fling, so onUp does not take that gesture as a tap.
	 */
	private final class GestureHandler extends GestureController.GestureCallback {
		private int downX;
		private int downY;
		private boolean vertical;
		private boolean locked;
		private boolean moved;
		
		{
			vertical = false;
			locked = false;
			moved = false;
		}
		
		private void reset() {
			vertical = false;
			locked = false;
			moved = false;
		}
		
		/**
		 * A positive value moves toward the previous week, so the previous row must not lie before
		 * minWeekIndex; a zero or negative value checks the next row against maxWeekIndex.
		 */
		private boolean canSwipe(int velocityX) {
			if (velocityX > 0) {
				return getRow(-1).weekIndex >= WeekView.this.minWeekIndex;
			} else {
				return getRow(1).weekIndex <= WeekView.this.maxWeekIndex;
			}
		}
		
		/**
		 * After an accepted drag, settles on the nearest week. Otherwise a release within
		 * touchSlop of the down point is a tap, handled only when a listener is set. The column is
		 * one less than the first bound at or past x, so with bounds 0, 103, 206 an x of 150 gives
		 * index 1, while x 0 gives -1 and is ignored.
		 */
		@Override
		public final boolean onUp(MotionEvent event) {
			boolean r = false;
			if (vertical) {
				snapToWeek();
				reset();
				r = true;
			} else {
				if (!moved && WeekView.this.listener != null) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (Math.abs(x - downX) >= touchSlop || Math.abs(y - downY) >= touchSlop) {
						reset();
						return r;
					}
					
					int bounds[] = columnBounds;
					int index = -1;
					for (int i = 0; i < bounds.length; i++) {
						if (x <= bounds[i]) {
							index = i - 1;
							break;
						}
					}
					
					if (index >= 0) {
						WeekRow row = getRow(0);
						WeekView2 w = getWeek(row.slot);
						SimpleDate d = w.getCell(index).getDay().date;

						if (config.selectable) {
							moveToDate(d, true);
						}
						reset();
						return true;
					}
				}
				reset();
			}
			
			return r;
		}
		

		@Override
		public final boolean onDown(MotionEvent e) {
			reset();
			
			downX = (int) e.getX();
			downY = (int) e.getY();
			return true;
		}

		/**
		 * A mostly horizontal fling within the limits slides one week, a positive velocity to the
		 * previous week, and locks the gesture.
		 */
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, 
				float velocityX, float velocityY) {
			moved = true;
			if (locked) {
				return false;
			}
			
			if (Math.abs(velocityX) > Math.abs(velocityY) && canSwipe((int) velocityX)) {
				if (vertical) {
					vertical = false;
				}
				locked = true;
				
				int pos = 0;
				if (velocityX > 0) {
					pos = -1;
				} else {
					pos = 1;
				}
				scrollToWeek(pos, 0);
			}
			return true;
		}

		/**
		 * The first move decides: mostly vertical movement or a blocked direction locks the
		 * gesture out. Once a drag is accepted the view follows the finger, reaching a limit
		 * resets the scroll to 0, and a drag beyond the full width snaps to a week and locks.
		 */
		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			moved = true;
			if (locked) {
				return false;
			}
			
			int dx = (int) (e2.getX() - e1.getX());
			boolean blocked = !canSwipe(dx);
			
			if (!vertical) {
				int dy = (int) (e2.getY() - e1.getY());
				if (Math.abs(dx) < Math.abs(dy) || blocked) {
					locked = true;
					return false;
				}
				vertical = true;
			} else if (blocked) {
				scrollTo(0, 0);
				return true;
			}
			
			if (Math.abs(dx) < getWidth()) {
				scrollBy((int) distanceX, 0);
				return true;
			} else {
				snapToWeek();
				locked = true;
				return true;
			}
		}
	}
	
	/**
	 * onWeekChanged receives the new visible row after showDate or a shift. onDateChanged receives
	 * selection changes, with quiet true only when the change comes from a tap.
	 */
	public static interface WeekListener {
		void onWeekChanged(WeekRow row);
		void onDateChanged(SimpleDate date, boolean selected,  boolean quiet);
	}
	
	/**
	 * Settings read throughout the view. The defaults are a Sunday week start, selection enabled,
	 * and swipes bounded by the years 1902 and 2035.
	 */
	public static final class Config {
		public final int daysPerWeek = 7;
		public int weekStart;
		public Class<? extends DayCell> cellClass;
		public boolean selectable;
		public int minYear;
		public int maxYear;
		
		{
			weekStart = Calendar.SUNDAY;
			selectable = true;
			minYear = 1902;
			maxYear = 2035;
		}
		
	}
	
}

/*
 * Month calendar that pages sideways through a ViewFlow and can also be dragged vertically between
 * scroll 0 and maxScroll. A touch that starts on touchTarget is taken over once it moves more than
 * 2 px and then scrolls this layout directly; on release or cancel snapToEdge animates to the
 * nearer edge through the Scroller, which computeScroll applies frame by frame. Each scroll change
 * counter-scrolls headerFrame and shows the week header while the selected cell's row sits above
 * the header calendar's bottom, moving the selected date between header and page as it switches.
 */
package com.torvonix.android.calendartable.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.torvonix.android.calendartable.listener.CalendarCallback;
import com.torvonix.android.calendartable.listener.CalendarProvider;
import com.torvonix.android.calendartable.listener.CalendarSelector;
import com.torvonix.android.calendartable.util.CalendarUtil;
import com.torvonix.android.calendartable.util.ViewFlow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StretchableCalendarView extends RelativeLayout {
	
	CalendarSelector dateModel;
	CalendarProvider dateRange;
	CalendarCallback dateChangeListener;
	private ViewFlow flowView;
    private StretchCalendarAdapter calendarAdapter;
    private FrameLayout headerFrame;
    private ScrollCallback scrollCallback;
    private CalendarTableView headerCalendar;
    private View weekHeader;
    private FrameLayout weekFooter;
    private Scroller scroller;
    private View touchTarget;
    /**
     * Window y of the bottom of the header calendar's container, measured in onLayout; the
     * selected row's window y is compared against it.
     */
    private int anchorBottom;
    private VelocityTracker velocityTracker;
    /**
     * Y of the last touch used for dragging; a move clamped at either edge leaves it unchanged.
     */
    private float lastTouchY;
    /**
     * Largest vertical scroll; snapToEdge and the drag clamp keep scrollY between 0 and this
     * value.
     */
    private int maxScroll;
    /**
     * Reused buffer for the results of getLocationOnScreen and getLocationInWindow.
     */
    private final int[] location;
    private int touchDownIndex;
    private int lastScrollOffset;
    private boolean enabled;
    /**
     * True until the first move of a drag and again after release or cancel; while true, a down
     * event measures the anchor again.
     */
    private boolean firstMove;
    /**
     * Screen rectangle of touchTarget, filled on a down event.
     */
    private final Rect anchorRect;
    /**
     * Set when a down lands inside anchorRect; only then are moves intercepted and handled by this
     * layout.
     */
    private boolean touchingAnchor;
    /**
     * Records which edge the last snap chose.
     */
    private boolean expanded;
    /**
     * Edge being animated to; Integer.MIN_VALUE (0x80000000) when there is none, and reset to it
     * once scrollY reaches the target.
     */
    private int scrollTarget;
    boolean autoSelect;
    private int displayRows;
    private Context context;

    public StretchableCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.location = new int[2];
        this.touchDownIndex = -1;
        this.lastScrollOffset = -1;
        this.enabled = true;
        this.firstMove = true;
        this.anchorRect = new Rect();
        this.touchingAnchor = false;
        this.expanded = false;
        this.scrollTarget = 0x80000000;
        this.autoSelect = true;
        this.displayRows = 2;
        this.context = context;
        this.scroller = new Scroller(this.context);
        this.calendarAdapter = new StretchCalendarAdapter();
        this.flowView = new ViewFlow(this.context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, 0x00CABAAA);
        addView(this.flowView, layoutParams);
        
        this.flowView.setPageChangeListener(new StretchableCalendarPageListener(this));
        this.flowView.setup();
        this.flowView.setIndexMapper(new StretchableCalendarScaler(this));
        this.flowView.setInterpolator(new DecelerateInterpolator());
        this.dateModel = null;
        this.flowView.setFlipGuard(new StretchableCalendarFlipGuard(this));
    }

    // Shows or hides the week header; when hiding, carries the header's selected day over to the selected page.
    private void updateHeader(boolean updated) {
    	if(updated && weekHeader.getVisibility() != View.VISIBLE) {
    		weekHeader.setVisibility(View.VISIBLE);
    		weekFooter.setVisibility(View.VISIBLE);
    		// When showing, the header calendar takes over the page's selected date.
    		headerCalendar.selectDate(getSelectedCalendarView().getModel().getSelectedDate());
    	}
    	else if(!updated && weekHeader.getVisibility() != View.INVISIBLE) {
    		weekHeader.setVisibility(View.INVISIBLE);
    		weekFooter.setVisibility(View.INVISIBLE);
    		// Cloned so the header's own selected date is left unchanged by the steps below.
    		Calendar month = (Calendar) headerCalendar.getModel().getSelectedDate().clone();
            int darwinMonth = getSelectedCalendarView().getModel().getSelectedDate().get(Calendar.MONTH);
            if(month.get(Calendar.MONTH) != darwinMonth) {
                int day = month.get(Calendar.DAY_OF_MONTH);
                // Day 1 is set before the month so that a day such as 31 cannot roll into the
                // following month when the month changes.
                month.set(Calendar.DAY_OF_MONTH, 1);
                month.set(Calendar.MONTH, darwinMonth);
                // Forces the pending field changes to be computed before the day is set again.
                month.getTimeInMillis();
                // Outside the page's month, a day below 10 becomes the page month's last day and
                // any other day its first: header day 5 with page month February gives 28 or 29,
                // while header day 27 gives February 1.
                if(day < 10) {
                    month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                month.getTimeInMillis();
            }
            getSelectedCalendarView().selectDate(month);
    	}
    }
	
	private void snapToEdge() {
		// Snaps to the nearer edge, with ties going to 0: with maxScroll 300, scrollY 160 animates
		// by 140 to 300 and scrollY 150 animates back to 0, each over 700 ms; a position already
		// on an edge starts no animation.
		if(this.getScrollY() > (this.maxScroll / 2)) {
			int currY = this.getScrollY();
            if(currY != this.maxScroll) {
            	// scrollTarget lets onScrollChanged notice when the animation lands.
            	this.scrollTarget = this.maxScroll;
                this.scroller.startScroll(0, currY, 0, this.maxScroll - currY, 700);
                this.invalidate();
            }
            else if(this.scrollCallback != null){
                this.getSelectedCalendarView();
            }
            this.expanded = true;
		}
		else {
			int currY = this.getScrollY();
            if(currY != 0) {
            	this.scrollTarget = 0;
                this.scroller.startScroll(0, this.getScrollY(), 0, -this.getScrollY(), 700);
                this.invalidate();
            }
            else if(this.scrollCallback != null){
            	this.getSelectedCalendarView();
            }
            this.expanded = false;
		}
	}
	
	public final CalendarTableView getSelectedCalendarView() {
        return (CalendarTableView) this.flowView.getSelectedView();
    }
	
	public void computeScroll() {
        // While the Scroller runs, each frame applies its current position and posts another
        // invalidate, which calls computeScroll again until the animation ends.
        if(this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            this.postInvalidate();
        }
    }
	
	public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean b = false;
        // Without a touchTarget nothing is ever intercepted.
        if(this.touchTarget == null) {
            return b;
        }
        final Rect anchorRect = this.anchorRect;
        final View touchTarget = this.touchTarget;
        switch(event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Distance is measured from the down position, because lastTouchY is not updated
                // here; more than 2 px while on the anchor takes over the gesture.
                int distance = (int)(event.getY() - this.lastTouchY);
                if(this.touchingAnchor && Math.abs(distance) > 2) {
                    b = true;
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                this.lastTouchY = event.getY();
                // A down during a snap animation locks the flow's own touch handling until the up.
                if(!this.scroller.isFinished()) {
                    this.flowView.setTouchLocked(true);
                }
                // Both sides use screen coordinates: raw event positions against touchTarget's
                // on-screen rectangle.
                if(this.firstMove) {
                    final float rawX = event.getRawX();
                    final float rawY = event.getRawY();
                    final int[] location = this.location;
                    touchTarget.getLocationOnScreen(location);
                    final int n = location[0];
                    final int n2  = location[1];
                    anchorRect.set(n, n2, touchTarget.getWidth() + n, touchTarget.getHeight() + n2);
                    if(anchorRect.contains((int) rawX, (int) rawY)) {
                        this.touchingAnchor = true;
                    }
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // Reached only when no takeover happened; after a takeover, the up and cancel
                // cases of onTouchEvent unlock the flow.
                this.flowView.setTouchLocked(false);
                break;
        }
        return b;
    }

	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Needs headerCalendar to be set; the bottom of its container in window coordinates
		// becomes anchorBottom.
		final View headerAnchorView = this.headerCalendar.getContainer();
		headerAnchorView.getLocationInWindow(this.location);
		final int headerY = this.location[1];
		this.anchorBottom = headerY + headerAnchorView.getHeight();
	}

	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		// Moves headerFrame's content by the opposite delta so it stays in place on screen:
		// scrolling from 0 to 40 scrolls headerFrame by -40.
		this.headerFrame.scrollBy(oldLeft - left, oldTop - top);
        // Needs a selected cell on the current page; the window y of that cell's parent row
        // decides whether the header is shown.
        final View currentAnchorView = ((View) this.getSelectedCalendarView().getSelectedCellView().getParent());
        currentAnchorView.getLocationInWindow(this.location);
        final int currentY = this.location[1];
        if(currentY < this.anchorBottom) {
        	this.updateHeader(true);
        }
        else if(currentY >= this.anchorBottom) {
        	this.updateHeader(false);
        }
        // The snap target has been reached, so the sentinel is restored.
        if(top == this.scrollTarget) {
        	this.scrollTarget = 0x80000000;
            if(this.scrollCallback != null) {
                this.getSelectedCalendarView();
            }
        }
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean b = false;
        // Only drags that began on the anchor are handled here; all others go to the default
        // handling.
        if(this.touchTarget == null || !this.touchingAnchor) {
            b = super.onTouchEvent(event);
        }
        else {
        	if(this.velocityTracker == null) {
                this.velocityTracker = VelocityTracker.obtain();
            }
            this.velocityTracker.addMovement(event);
            final int action = event.getAction();
            final float y = event.getY();
            switch(action) {
                // Action codes: 0 is down, 1 up, 2 move and 3 cancel.
                case 0: {
                	this.lastTouchY = y;
                    break;
                }
                case 1: {
                	// Velocity is computed in pixels per second before the tracker is recycled.
                	this.velocityTracker.computeCurrentVelocity(1000);
                    this.snapToEdge();
                    if(this.velocityTracker != null) {
                    	this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    // Resets the drag state so the next down measures the anchor again and the
                    // flow can page again.
                    this.firstMove = true;
                    this.touchingAnchor = false;
                    this.flowView.setTouchLocked(false);
                    break;
                }
                case 2: {
                	// A finger moving up gives a positive dy and scrolls the content up.
                	int dy = (int)(this.lastTouchY - y);
                    if(this.firstMove) {
                        if(this.scrollCallback != null) {
                            this.getSelectedCalendarView();
                        }
                        this.firstMove = false;
                    }
                    
                    int currentY = this.getScrollY();
                    currentY += dy;
                    // Clamps to 0 through maxScroll: with maxScroll 300 and scrollY 280, dy 30
                    // scrolls by only 20; clamped moves return false and keep lastTouchY.
                    if(currentY <= 0) {
                        this.scrollBy(0, -this.getScrollY());
                        return b;
                    }
                    else if(currentY >= this.maxScroll) {
                        this.scrollBy(0, this.maxScroll - this.getScrollY());
                        return b;
                    }
                    else {
                    	this.lastTouchY = y;
                        this.scrollBy(0, dy);
                    }
                    break;
                }
                case 3: {
                    // Cancel snaps and resets the drag state like up.
                    this.snapToEdge();
                    this.firstMove = true;
                    this.touchingAnchor = false;
                    this.flowView.setTouchLocked(false);
                    break;
                }
            }
            b = true;
        }
        return b;
	}
	
	public interface ScrollCallback {
	}
	
	final class StretchCalendarAdapter extends BaseAdapter {
        
        private List<CalendarTableView> views;
        
        public StretchCalendarAdapter() {
            // Three views reused by position % 3, so neighbouring pages get distinct instances.
            final int n = 3;
            this.views = new ArrayList<CalendarTableView>(n);
            for(int i = 0; i < n; ++i) {
                CalendarTableView darwinCalendar = new CalendarTableView(StretchableCalendarView.this.context);
                darwinCalendar.setDrawingCacheEnabled(false);
                com.torvonix.android.calendartable.model.CalendarRenderer renderer = new com.torvonix.android.calendartable.model.CalendarRenderer();
                renderer.initDefaults();
                renderer.initState();
                darwinCalendar.setModel(renderer);
                this.views.add(darwinCalendar);
            }
        }
        
        /**
         * Position 24243 gives year 2020, month index 3 and day 1.
         */
        public static Calendar getMonthForPosition(int n) {
            return CalendarUtil.createDate(n / 12, n % 12, 1);
        }
        
        public final int getCount() {
            return Integer.MAX_VALUE;
        }
        
        public final Object getItem(int n) {
            return n;
        }
        
        public final long getItemId(int n) {
            return n;
        }
        
        public final View getView(int n, View view, ViewGroup viewGroup) {
            // Returning this shared view reloads it for the new month, replacing what it showed
            // for positions 3 apart.
            final CalendarTableView calendarTableView = this.views.get(n % 3);
            Calendar monthForPosition = getMonthForPosition(n);
            if(StretchableCalendarView.this.getSelectedCalendarView() != null) {
                final Calendar selectedDate = StretchableCalendarView.this.getSelectedCalendarView().getModel().getSelectedDate();
                if(selectedDate != null) {
                    // Keeps the selected day of month, capped at the new month's length: day 31
                    // moved into a 30-day month becomes 30.
                    final int actualMaximum =  monthForPosition.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if(selectedDate.get(Calendar.DAY_OF_MONTH) > actualMaximum) {
                    	monthForPosition.set(Calendar.DAY_OF_MONTH, actualMaximum);
                    }
                    else {
                    	monthForPosition.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH));
                    }
                }
            }
            calendarTableView.loadMonth(monthForPosition);
            return calendarTableView;
        }
    }
}

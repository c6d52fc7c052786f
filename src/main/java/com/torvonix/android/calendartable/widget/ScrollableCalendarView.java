/*
 * Month calendar that pages sideways through a ViewFlow. Page positions span the int range and map
 * to months by position / 12 and position % 12; three CalendarTableViews are reused in turn for
 * them, each reloaded with its month when the flow asks for it. A page listener, a distance
 * scaler, a decelerating interpolator and a flip guard are attached while it is constructed.
 */
package com.torvonix.android.calendartable.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.torvonix.android.calendartable.listener.CalendarCallback;
import com.torvonix.android.calendartable.listener.CalendarProvider;
import com.torvonix.android.calendartable.listener.CalendarSelector;
import com.torvonix.android.calendartable.util.CalendarUtil;
import com.torvonix.android.calendartable.util.ViewFlow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ScrollableCalendarView extends RelativeLayout {

	CalendarCallback dateChangeListener;
	CalendarProvider dateProvider;
	private CalendarPagerAdapter adapter;
	private ViewFlow flowView;
	private int pendingPosition = -1;
	private int initialPosition = -1;
	/**
	 * True until the first page change, which then selects today.
	 */
	boolean firstRun;
	/**
	 * -1 while no swipe direction is pending; CalendarFlowListener sets and clears it.
	 */
	int pendingDirection;
	CalendarSelector dateFormatter;
	private int preloadCount = 2;
	private Calendar currentDate;
	
	public ScrollableCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.firstRun = true;
		this.pendingDirection = -1;
		this.currentDate = new GregorianCalendar();
		this.adapter = new CalendarPagerAdapter();
		this.flowView = new ViewFlow(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Placed below the sibling that has this id.
        layoutParams.addRule(RelativeLayout.BELOW, 0x00CABAAA);
		addView(this.flowView, layoutParams);
		
		this.flowView.setPageChangeListener(new CalendarFlowListener(this));
		this.flowView.setup();
        this.flowView.setIndexMapper(new FlowDistanceScaler(this));
        this.flowView.setInterpolator(new DecelerateInterpolator());
		this.dateFormatter = null;
        this.flowView.setFlipGuard(new ScrollableCalendarFlipGuard(this));
    }
	
	public final CalendarTableView getSelectedCalendarView() {
        return (CalendarTableView) flowView.getSelectedView();
    }

    final class CalendarPagerAdapter extends BaseAdapter {
    	
        private List<CalendarTableView> views;

        public CalendarPagerAdapter() {
        	// Any three consecutive positions get distinct instances, since position % 3 differs
        	// for each; a fourth position reuses one of them.
        	final int cacheCount = 3;
            views = new ArrayList<CalendarTableView>(cacheCount);
            for(int i = 0; i < cacheCount; i++) {
                final CalendarTableView calendar = new CalendarTableView(getContext());
                calendar.setDrawingCacheEnabled(false);
                calendar.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);
                com.torvonix.android.calendartable.model.CalendarRenderer renderer = new com.torvonix.android.calendartable.model.CalendarRenderer();
				renderer.initDefaults();
				renderer.initState();
                calendar.setModel(renderer);
                views.add(calendar);
            }
        }

        /**
         * Position 24243 gives year 2020 and month index 3, which are passed on with day 1.
         */
        public static Calendar getMonthForPosition(int position) {
            int year = position / 12;
            int month = position % 12;
            return CalendarUtil.createDate(year, month, 1);
        }

        @Override
		public final int getCount() {
            // With this count, positions 0 to Integer.MAX_VALUE - 1 each map to a month.
            return Integer.MAX_VALUE;
        }

        @Override
		public final Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
		public final long getItemId(int position) {
            return position;
        }

        @Override
		public final View getView(int position, View convertView, ViewGroup parent) {
            // This view is shared with positions 3 apart, so returning it reloads it for the new
            // month.
            final CalendarTableView calendar = views.get(position % 3);
            Calendar month = getMonthForPosition(position);
            // Carries the day of month selected on the current page into the new month, adjusted
            // through clampDay for the target year and month.
            if(getSelectedCalendarView() != null) {
                Calendar oldDate = getSelectedCalendarView().getModel().getSelectedDate();
                if(oldDate != null) {
                    int day = CalendarUtil.clampDay(month.get(Calendar.YEAR), month.get(Calendar.MONTH), oldDate.get(Calendar.DAY_OF_MONTH));
                    month.set(Calendar.DAY_OF_MONTH, day);
                }
            }
            // loadMonth cancels any load still running on this reused view.
            calendar.loadMonth(month);
            return calendar;
        }
    }
}

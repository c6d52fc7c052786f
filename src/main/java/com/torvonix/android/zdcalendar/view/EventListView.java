/*
 * Shows calendar event instances as a scrolling list grouped under date headings, with a tappable
 * loading row at each end. EventCache holds a TreeMap from date to sorted instances and a map from
 * heading positions to dates. List row 0 and the last row are the loading rows, so list position p
 * is cache position p - 1. Scrolling near either end, or tapping a loading row, calls requestLoad,
 * which queues at most one message per direction to a background HandlerThread; LoaderHandler runs
 * loadMore, which posts the new map to the UI thread through EventListRefreshTask.
 * StickyScrollListener slides the pinned header, reports the topmost date to OnDateChangedListener
 * and triggers loads. setCalendars and then setSelectedPosition must precede reload, because
 * loading filters by the visible calendar ids.
 */
package com.torvonix.android.zdcalendar.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.EventDetailRouter;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.TimeFormatter;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventListView extends ListView implements AdapterView.OnItemClickListener {
	/**
	 * Replaced by reload; its constructor queues the first two forced loads.
	 */
	EventListAdapter adapter;

	// rows holder
	EventCache eventCache;
	
	// sticky header
	StickyScrollListener scrollListener;

	/**
	 * Pinned heading drawn over the list; StickyScrollListener hides it only while list row 0 is
	 * the first visible row. A null view, here or in either loading view, turns that handling off.
	 */
	View stickyHeader;
	View prevLoadingView;
	View nextLoadingView;
	/**
	 * Taken once at construction; headings in this year leave the year out of their text.
	 */
	private int currentYear;

	private final Rect visibleRect = new Rect(); // reused by findTopVisibleView

	/** if true, means no more previous events can be loaded */
	private boolean noMorePast;
	/**
	 * Set by loadMore when a forward load adds fewer than 5 rows; while true, unforced forward
	 * requests are dropped and the bottom loading view stays hidden. noMorePast does the same for
	 * backward loads.
	 */
	private boolean noMoreFuture;

	OnDateChangedListener dateChangedListener;


	/**
	 * This is the message sent to the event loading thread.
	 * The <code>arg1</code> field signifies a boolean indicating if
	 * load should forcefully happen or not
	 * and the <code>obj</code> field contains a task instance that
	 * will be run upon completion of load. The arg2 field holds the
	 * packed edge date of the loaded range.
	 */
	Message loadNextMessage;
	/**
	 * Non-null while a load in that direction is queued or running; requestLoad queues nothing
	 * more in that direction until removeTopCache, removeBottomCache or detaching clears the
	 * field.
	 */
	Message loadPrevMessage;

	private List<ZCalendar> calendars;
	private HashMap<String, String> accountToCalendarName;
	/**
	 * Calendar ids whose instances queryRange keeps; set by setSelectedPosition, which therefore
	 * has to run before any load.
	 */
	private Set<String> visibleCalendarIds;
	private int selectedIndex;

	/**
	 * Bound to the thread that built the view; loadMore posts finished results through it.
	 */
	private Handler uiHandler;
	private HandlerThread loaderThread;
	/**
	 * Created lazily by requestLoad on a thread named EventListLoader and dropped on detach.
	 */
	private Handler loaderHandler;

	// set while the loader thread waits for a load to finish
	final AtomicBoolean loadingInProgress = new AtomicBoolean();

	public interface OnLoadedCallback {
		public void onLoaded(int itemCount);
	}

	public interface OnDateChangedListener {
		public void onDateChanged(SimpleDate newDate);
	}


	public EventListView(Context context) {
		super(context);
		initialize();
	}

	public EventListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public EventListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * Attached only by restoreTopScrollListener or restoreBottomScrollListener; it moves the
	 * pinned header, tracks which date range is pinned and triggers loads near the ends.
	 */
	final class StickyScrollListener implements OnScrollListener {
		private boolean firstScroll = true;
		private int lastFirstVisible;
		private SimpleDate lastDate;
		/**
		 * Cache positions of the pinned date's heading and of the row just past its last instance;
		 * both are -1 until a heading is pinned.
		 */
		private int pinnedEventStart;
		private int pinnedEventEnd;
		private boolean pendingReload = false;
		
		/**
		 * Finds the first row whose top lies inside the list. When it is a heading at top t with
		 * height h and 0 <= t < h, the pinned header moves so that its bottom meets that heading:
		 * t=20 and h=50 put the header top at -30. Any other row moves the header back to 0.
		 */
		void updateStickyHeader() {
			if (stickyHeader != null) {
				View firstHeaderView = findFirstViewBelowTop();
				if (firstHeaderView != null) {
					ViewHolder vh = (ViewHolder) firstHeaderView.getTag();
					if (vh != null && vh.viewType == 1) {
						final int top = firstHeaderView.getTop();
						final int height = firstHeaderView.getHeight();
						if (top >= 0 && top < height) {
							stickyHeader.offsetTopAndBottom(top - height - stickyHeader.getTop());
						} 
					} else {
						// reset
						if (stickyHeader.getTop() != 0) {
							stickyHeader.offsetTopAndBottom(-stickyHeader.getTop());
						}
					}
				}
			}
		}

		public StickyScrollListener() {
			reset();
		}
		
		/**
		 * Forgets the pinned date so that the next date is reported again; pendingReload is left
		 * as it was.
		 */
		public void reset() {
			lastFirstVisible = -1;
			lastDate = null;
			pinnedEventStart = -1;
			pinnedEventEnd = -1;
			firstScroll = true;
		}

		/**
		 * Makes the next scroll pin the date heading of the first visible row again.
		 */
		public void requestRefresh() {
			pendingReload = true;
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int lastVisibleItem = firstVisibleItem + visibleItemCount;

			setViewVisible(stickyHeader, firstVisibleItem != 0);
			updateStickyHeader();

			// A loading indicator shows when its end is within one row, a load in that direction
			// is queued and that direction isn't exhausted.
			setViewVisible(prevLoadingView, 
					(firstVisibleItem == 0 || firstVisibleItem == 1) 
					&& loadPrevMessage != null && !noMorePast);
			setViewVisible(nextLoadingView, 
					(lastVisibleItem == totalItemCount || lastVisibleItem == totalItemCount - 1) 
					&& loadNextMessage != null && !noMoreFuture);

			// Date tracking and load triggers run only when the first visible row changes, not on
			// every pixel of scroll.
			if (lastFirstVisible != firstVisibleItem) {
				if (pendingReload) {
					// walk back to the nearest date heading
					int pos = firstVisibleItem - 1;
					// Walks back from the first visible row's cache position to the nearest
					// heading; the loop leaves pos one below that heading, hence pos + 1. A
					// heading at 3 with 1 instance pins positions 3 and 4, with the end at 5.
					SimpleDate date = null;
					while (date == null && pos >= 0) {
						date = eventCache.getDateAt(pos);
						pos--;
					}
					if (date != null) {
						pinnedEventStart = pos + 1;
						pinnedEventEnd = eventCache.getInstances(date).size() + pinnedEventStart + 1;
					}
				}
				// List position to cache position, skipping the top loading row.
				int position = firstVisibleItem - 1;
				if (position < pinnedEventStart || position >= pinnedEventEnd || pendingReload) {
					// We scrolled past a date boundary since last time.
					// Or forced a refresh
					boolean moveUp = position >= pinnedEventEnd;
					if (pendingReload) {
						position = pinnedEventStart;
					} else if (eventCache.getDateAt(position) == null) {
						// Not a date breakpoint. Take the heading next to the pinned one
						// (or before it if scrolling upward)
						int pos = eventCache.datePositions.indexOfKey(pinnedEventStart);
						// The pinned position is not a heading in datePositions (for example -1
						// after reset), so no date is reported this time.
						if (pos < 0) {
							position = -1;
						} else {
							pos = moveUp ? pos + 1 : pos - 1;
							if (pos >= 0 && pos < eventCache.datePositions.size()) {
								position = eventCache.datePositions.keyAt(pos);
							} else {
								position = -1;
							}
						}
					}

					if (position >= 0) {
						SimpleDate date = eventCache.getDateAt(position);
						// Reports only a date different from the last one reported, and only when
						// a listener is set; without a listener nothing gets pinned either.
						if (date != null && !date.equals(lastDate) && dateChangedListener != null) {
							lastDate = date;
							pinnedEventStart = position;
							int eventCount = eventCache.getInstances(date).size();
							pinnedEventEnd = pinnedEventStart + eventCount + 1;
							dateChangedListener.onDateChanged(date);
							if (pendingReload) {
								// After a forced refresh, EventListViewRefreshTask is handed to
								// attachGlobalLayoutListener together with this listener.
								ViewUtils.attachGlobalLayoutListener(view, new EventListViewRefreshTask(this));
							}
						}
					}
				}

				// Fewer than 10 rows below the last visible row queues an unforced forward load;
				// requestLoad drops it if one is pending or the future is exhausted.
				if (totalItemCount - lastVisibleItem < 10) {
					if (firstScroll) {
						requestLoad(true, false, null);
					} else {
						requestLoad(true, false, null);
					}
				}

				// Being within 10 rows of the top queues an unforced backward load in the same
				// way.
				if (firstVisibleItem < 10) {
					if (firstScroll) {
						requestLoad(false, false, null);
					} else {
						requestLoad(false, false, null);
					}
				}

				lastFirstVisible = firstVisibleItem;
				// A refresh request is used up by the first change of the first visible row.
				pendingReload = false;
			}
		}

		private int lastScrollFirst;
		private int lastScrollTop;
		/**
		 * Runs only when scrolling stops. It compares the first visible position, and then the top
		 * of the first unclipped row, with the last stop and logs one of two direction labels; no
		 * change logs nothing.
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				int first = view.getFirstVisiblePosition();
				View topVisibleView = findFirstViewBelowTop();
				if (topVisibleView != null) {
					int top = topVisibleView.getTop();
					
					String action = null;
					if (first > lastScrollFirst) {
						action = "上滑列表";
					} else if (first < lastScrollFirst) {
						action = "下滑列表";
					} else if (top > lastScrollTop) {
						action = "下滑列表";
					} else if (top < lastScrollTop) {
						action = "上滑列表";
					}
					if (action != null) {
						EventLogger.logKeyValue("默认日历行为分布", "列表视图", action);
					}
					
					lastScrollFirst = first;
					lastScrollTop = top;
				}
			}
		}
	}

	/**
	 * Zero sends load messages at once; a positive value delays them by that many milliseconds.
	 */
	private static final long DELAY_MS = 0L;
	
	/**
	 * Synchronized, so two callers can't both find the pending slot empty and queue twice.
	 */
	private synchronized void requestLoad(boolean forward, boolean force, Runnable taskToRunOnDone) {
		// Starts a new loader thread after a detach, or if the old one has died.
		if (loaderThread == null || !loaderThread.isAlive() 
				|| loaderThread.getLooper() == null) {
			loaderThread = new HandlerThread("EventListLoader");
			loaderThread.start();
			loaderHandler = new LoaderHandler(loaderThread.getLooper());
		}
		Message message = forward ? loadNextMessage : loadPrevMessage;
		// A direction that already has a pending message gets no second one, even when forced.
		if (loaderHandler != null && message == null) {
			Thread.dumpStack();
			// Forced loads ignore the exhaustion flags; taps on a loading row and the adapter's
			// first loads rely on this.
			if (!force && ((forward && noMoreFuture) || (!forward && noMorePast))) {
				return;
			}
			message = new Message();
			message.arg1 = force ? 1 : 0;
			message.obj = taskToRunOnDone;
			// what 1 means forward, toward later dates from the firstDate edge; what 2 means
			// backward from the lastDate edge.
			if (forward) {
				message.what = 1;
				message.arg2 = eventCache.getFirstDate().getPackedValue();
				loadNextMessage = message;
			} else {
				message.what = 2;
				message.arg2 = eventCache.getLastDate().getPackedValue();
				loadPrevMessage = message;
			}
			if (DELAY_MS > 0) {
				loaderHandler.sendMessageDelayed(message, DELAY_MS);
			} else {
				loaderHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Runs event loading on the loader thread.
	 */
	final class LoaderHandler extends Handler {
		final EventListView listView = EventListView.this;

		public LoaderHandler(Looper looper) {
			super(looper);
		}

		/**
		 * The what values come from requestLoad; any other value is ignored.
		 */
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadEvents(true, msg.arg1 > 0, (Runnable) msg.obj);
				break;
			case 2:
				loadEvents(false, msg.arg1 > 0, (Runnable) msg.obj);
				break;
			}
		}

		private void loadEvents(final boolean forward, boolean force, Runnable taskToRunOnDone) {
			// Checks the exhaustion flags again, because a load that finished after this message
			// was queued may have set them.
			if (force || !(forward && noMoreFuture) && !(!forward && noMorePast)) {
				// The scroll anchor (first visible position and the top offset of the top row) is
				// captured before loading and passed to EventListViewScrollCallback with the
				// direction and the task.
				int first = getFirstVisiblePosition();
				View topVisibleView = findTopVisibleView();

				int top = topVisibleView != null ? topVisibleView.getTop() : 0;
				// Set before loadMore, and the loop below tests the flag rather than relying on a
				// notify alone, so a completion signalled early is not missed.
				loadingInProgress.set(true);
				eventCache.loadMore(forward ? 45 : -45, new EventListViewScrollCallback(this, first, forward, top, taskToRunOnDone));
				// block here for loading complete
				synchronized (loadingInProgress) {
					// Blocks this thread until whoever finishes the load clears the flag and
					// notifies on it, so queued loads run one after another. An interrupt ends the
					// wait with the flag still set.
					while (loadingInProgress.get()) {
						try {
							loadingInProgress.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Counts the instances plus one heading row per date.
	 */
	private static int countItems(TreeMap<SimpleDate, List<Instance>> itemsByDate) {
		// pluses is the date headers
		int pluses = itemsByDate.values().size(), items = 0;
		// For {d1: [a, b], d2: [c]} this gives 3 instances plus 2 headings, 5 rows. A date with an
		// empty list still counts its heading.
		for (List<Instance> list : itemsByDate.values()) {
			items += list.size();
		}
		return items + pluses;
	}

	/** Live caching object */
	final class EventCache {
		final EventListView eventListView = EventListView.this;
		/**
		 * Dates in ascending order, each with its instances sorted; loadMore works on a clone and
		 * leaves this map untouched.
		 */
		TreeMap<SimpleDate, List<Instance>> itemsByDate;
		private Context context;
		
		// bounds of the loaded range
		private SimpleDate lastDate, firstDate;

		/**
		 * Captured at construction and by clear; both bounds start from it.
		 */
		private SimpleDate today;

		/**
		 * Maps list positions of date headings to their dates.
		 */
		private SparseArray<SimpleDate> datePositions;

		public EventCache(Context context) {
			this.context = context;
			this.today = SimpleDate.today();
			itemsByDate = new TreeMap<SimpleDate, List<Instance>>();
			datePositions = new SparseArray<SimpleDate>();
		}

		/**
		 * Queries in the range specified, and updates tempBuffer
		 */
		private void queryRange(TreeMap<SimpleDate, List<Instance>> tempBuffer,
				SimpleDate startDate, SimpleDate endDate) {
			// Drops instances from calendars outside visibleCalendarIds and dates left empty, then
			// sorts the rest. TreeMap.put replaces any list already held for a date, so a day
			// queried twice keeps a single heading.
			TreeMap<SimpleDate, List<Instance>> result = DataProviders.getInstances(context).queryInstances(startDate, endDate);
			for (SimpleDate date : result.keySet()) {
				List<Instance> list = result.get(date);
				if (list != null) {
					Iterator<Instance> iterator = list.iterator();
					while (iterator.hasNext()) {
						Instance instance = iterator.next();
						if (!visibleCalendarIds.contains(instance.event.calendarUid)) {
							iterator.remove();
						}
					}
					if (!list.isEmpty()) {
						Collections.sort(list);
						tempBuffer.put(date, list);
					}
				}
			}
		}

		private void loadAround(TreeMap<SimpleDate, List<Instance>> tempBuffer, SimpleDate around, boolean setAsFirstAndLast) {
			// firstDate is the later bound and lastDate the earlier one: forward loads extend
			// firstDate, backward loads extend lastDate.
			SimpleDate startDate = getFirstDate();
			SimpleDate endDate = getLastDate();
			
			
			// Acts only when the date is at or beyond an edge of the loaded range; dates strictly
			// inside it are left alone.
			if (!around.isAfter(endDate) || !around.isBefore(startDate)) {
				// extend the loaded range up to the date
				if (around.isBefore(endDate)) {
					queryRange(tempBuffer, around, endDate);
					lastDate.copyFrom(around);
				} else {
					queryRange(tempBuffer, startDate, around);
					firstDate.copyFrom(around);
				}
				if (setAsFirstAndLast) {
					// With the live map the positions are rebuilt in place; with a buffer they go
					// into a separate array.
					rebuildPositions(tempBuffer, tempBuffer != EventCache.this.itemsByDate);
				}
			}
		}

		/**
		 * Each date takes its heading row plus one row per instance, so with d1 holding 2
		 * instances and d2 holding 1, d1 sits at 0 and d2 at 3.
		 */
		private void rebuildPositions(TreeMap<SimpleDate, List<Instance>> source, boolean usingBuffer) {
			SparseArray<SimpleDate> d;
			// For a buffer, a new array is filled and only then swapped in, so the shown
			// datePositions is never read half cleared.
			if (usingBuffer) {
				SparseArray<SimpleDate> s = datePositions;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					d = s.clone();
				} else {
					d = new SparseArray<SimpleDate>(s.size());
					for (int i = 0; i < s.size(); i++) {
						d.append(s.keyAt(i), s.valueAt(i));
					}
				}
			} else {
				d = datePositions;
			}
			d.clear();
			int pos = 0;
			for (Map.Entry<SimpleDate, List<Instance>> e : source.entrySet()) {
				d.put(pos, e.getKey());
				pos += e.getValue().size() + 1;
			}
			
			// save this update
			if (usingBuffer) {
				datePositions = d;
			}
		}

		/**
		 * Loads more days beyond the edge of the loaded range and posts the
		 * result to the UI thread. Note that this method should be called on
		 * a background thread only.
		 */
		public int loadMore(int numberOfDays, OnLoadedCallback taskToRunOnDone) {
			// The returned count is the number of rows added, headings included; the shown map
			// changes only when the UI thread applies the posted buffer.
			int added = 0;
			if (numberOfDays != 0) {

				// continue from the edge of the loaded range
				SimpleDate startDate = (numberOfDays > 0 ? getFirstDate() : getLastDate()).copy();
				
				@SuppressWarnings("unchecked")
				TreeMap<SimpleDate, List<Instance>> tempBuffer = 
					(TreeMap<SimpleDate, List<Instance>>) itemsByDate.clone();
				int beforeCount = countItems(tempBuffer);
				// try twice, but keep an eye on our limit.
				int epochs = 0;
				// Steps numberOfDays past the edge and loads the gap. If that adds fewer than 15
				// rows it steps once more, so 45 days yielding 8 new rows leads to a second 45-day
				// span.
				while (epochs < 2 && added < 15) { 
					startDate.addDays(numberOfDays);
					loadAround(tempBuffer, startDate, false);
					added = countItems(tempBuffer) - beforeCount;
					epochs++;
				}

				// Fewer than 5 new rows marks that direction exhausted; 5 or more clears the flag.
				if (numberOfDays > 0) {
					noMoreFuture = added >= 5 ? false : true; 
				} else {
					noMorePast = added >= 5 ? false : true; 
				}

				// Ensure we have today in there at least.
				SimpleDate todayDate = SimpleDate.today();
				// Today always gets a heading, as an empty list, even when it has no events.
				if (!tempBuffer.containsKey(todayDate)) {
					tempBuffer.put(todayDate, Collections.<Instance>emptyList());
				}

				// Passes the buffer, callback and added count to EventListRefreshTask on the UI
				// thread.
				uiHandler.post(new EventListRefreshTask(this, tempBuffer, taskToRunOnDone, added));
			}
			return added;
		}		
		
		/**
		 * Synchronized lazy start: both bounds begin as copies of today, and loadAround then
		 * changes them in place.
		 */
		public final synchronized SimpleDate getFirstDate() {
			if (firstDate == null) {
				firstDate = today.copy();
			}
			return firstDate;
		}
		
		public final synchronized SimpleDate getLastDate() {
			if (lastDate == null) {
				lastDate = today.copy();
			}
			return lastDate;
		}

		public List<Instance> getInstances(SimpleDate date) {
			return itemsByDate.get(date);
		}

		/**
		 * Finds the cache position of a date's heading by adding one heading plus the instances of
		 * each earlier date; returns -1 if the date has no entry.
		 */
		public int getPositionOf(SimpleDate date) {
			int pos = 0;
			for (Map.Entry<SimpleDate, List<Instance>> e : itemsByDate.entrySet()) {
				if (e.getKey().equals(date)) {
					return pos;
				}
				pos += e.getValue().size() + 1;
			}
			return -1;
		}

		/**
		 * Maps the headings of a freshly loaded date map before it replaces the shown one.
		 */
		final void processItems(TreeMap<SimpleDate, List<Instance>> items) {
			rebuildPositions(items, true);
		}

		public SimpleDate getDateAt(int position) {
			return datePositions.get(position);
		}

		/**
		 * With {d1: [a, b], d2: [c]}, position 0 is d1's heading, 1 and 2 are a and b, 3 is d2's
		 * heading, 4 is c, and 5 or more returns null. Heading rows carry a null instance.
		 */
		public ListRow getItemAt(int position) {
			int pos = 0;
			for (Map.Entry<SimpleDate, List<Instance>> e : itemsByDate.entrySet()) {
				List<Instance> list = e.getValue();
				int size = list.size() + 1;

				if (position >= pos && position < pos + size) {
					ListRow row = new ListRow();
					row.date = e.getKey();
					row.instance = position == pos ? null : list.get(position - pos - 1);
					return row;
				}
				pos += size;
			}
			return null;
		}

		public int getItemCount() {
			return countItems(itemsByDate);
		}

		/**
		 * Empties both maps and resets both bounds to a fresh today.
		 */
		public void clear() {
			itemsByDate.clear();
			datePositions.clear();
			this.today = SimpleDate.today();
			this.lastDate = null;
			this.firstDate = null;
			getLastDate(); // initialize
			getFirstDate(); // initialize
		}

		/**
		 * Extends the live map toward the date and rebuilds the positions, querying on the calling
		 * thread.
		 */
		public void ensureLoaded(SimpleDate date) {
			loadAround(itemsByDate, date, true);
		}
	}

	/**
	 * The scroll listener is created here but not attached; uiHandler binds to the thread that
	 * constructs the view.
	 */
	private void initialize() {
		eventCache = new EventCache(getContext());
		scrollListener = new StickyScrollListener();
		
		setVerticalScrollBarEnabled(false);
		setOnItemClickListener(this);
		
		uiHandler = new Handler();
		settingsHelper = new TimeFormatter(getContext(), CalendarUtils.getChinaLocale());
		settingsHelper.setFlags();
		currentYear = SimpleDate.today().getYear();
		titleStyle = new StyleSpan(android.graphics.Typeface.NORMAL);
		titleSizeSpan = new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.event_list_title_text_size));
	}

	private TimeFormatter settingsHelper;
	private StyleSpan titleStyle;
	private AbsoluteSizeSpan titleSizeSpan;
	
	/**
	 * A row of the list: a date heading, or one instance of that date.
	 */
	private static final class ListRow {
		SimpleDate date;
		Instance instance;
	}

	/**
	 * Null until setCalendars has been called; otherwise picks the calendar at selectedIndex.
	 */
	private ZCalendar getSelectedCalendar() {
		return calendars == null ? null : calendars.get(selectedIndex);
	}
	/**
	 * Drops the cached rows and pinned state, and detaches the scroll listener until a restore
	 * method reattaches it. It then sets a new adapter whose constructor queues fresh loads.
	 */
	public final void reload() {
		eventCache.clear();
		scrollListener.reset();
		adapter = null;
		setOnScrollListener(null);
		if (adapter == null) {
			adapter = new EventListAdapter(getSelectedCalendar());
			this.setAdapter(adapter);
		}
	}

	/**
	 * Reads calendars, so setCalendars has to come first.
	 */
	public final void setSelectedPosition(int selectedPosition) {
		this.selectedIndex = selectedPosition;
		this.visibleCalendarIds = CalendarHelper.collectBoundUids(calendars, getSelectedCalendar());
	}

	public final void setLoadingViews(View stickyHeader, View prevLoadingView, View nextLoadingView) {
		this.stickyHeader = stickyHeader;
		this.prevLoadingView = prevLoadingView;
		this.nextLoadingView = nextLoadingView;
	}

	public final void setDateChangedListener(OnDateChangedListener l) {
		this.dateChangedListener = l;
	}

	/**
	 * Maps every bound uid of each Google calendar to that calendar's uid; bindInstanceRow uses
	 * the map to pick colors.
	 */
	public final void setCalendars(List<ZCalendar> calendars) {
		this.calendars = calendars;
		if (accountToCalendarName == null) {
			accountToCalendarName = new HashMap<String, String>();
		}
		accountToCalendarName.clear();
		for (ZCalendar calendar : calendars) {
			if (CalendarHelper.isGoogleCalendar(calendar)) {
				for (String uid : calendar.getBindUids()) {
					accountToCalendarName.put(uid, calendar.uid);
				}
			}
		}
	}

	/**
	 * Scrolls to a date. The date will be displayed top-aligned.
	 * @param date the date to scroll to
	 * @param loadIfNeeded loads the date's range first if it isn't loaded yet
	 * @return true if scrolled, false if the date was not found to scroll to.
	 */
	public final boolean scrollToDate(SimpleDate date, boolean loadIfNeeded) {
		// A missing date can be loaded synchronously and then looked up again.
		int datePos = eventCache.getPositionOf(date);
		if (datePos < 0 && loadIfNeeded) {
			eventCache.ensureLoaded(date);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			datePos = eventCache.getPositionOf(date);
		}
		if (datePos >= 0 ) {
			datePos++; // for the loading row at the top.
			setSelectionFromTop(datePos, 0);
			return true;
		}
		return false;
	}

	/**
	 * The cache position of a list position: list row 0 is the "previous" loading row.
	 */
	static int toDataPosition(int position) {
		// List row 5 is cache position 4.
		return position - 1;
	}

	/**
	 * A forward load has been applied, so another may be queued.
	 */
	final void removeTopCache(boolean keepPending) {
		// Clearing the pending message lets requestLoad queue the next forward load.
		if (!keepPending) {
			loadNextMessage = null;
		}
	}

	/**
	 * A backward load has been applied, so another may be queued.
	 */
	final void removeBottomCache(boolean keepPending) {
		if (!keepPending) {
			loadPrevMessage = null;
		}
	}

	/**
	 * Hides the bottom loading indicator and reattaches the scroll listener.
	 */
	final void restoreTopScrollListener() {
		setViewVisible(nextLoadingView, false);
		setOnScrollListener(scrollListener);
	}

	final void restoreBottomScrollListener() {
		setViewVisible(prevLoadingView, false);
		setOnScrollListener(scrollListener);
	}

	/**
	 * Returns the first child whose local visible rect has a non-negative top, or null when there
	 * are no children. visibleRect is reused, so no rect is allocated per call.
	 */
	public final View findTopVisibleView() {
		Rect rect = visibleRect;
		for (int i = 0, count = getChildCount(); i < count; i++ ) {
			View child = getChildAt(i);
			child.getLocalVisibleRect(rect);
			if (rect.top >= 0) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Returns the first child not cut off by the list's top edge, or null.
	 */
	public final View findFirstViewBelowTop() {
		for (int i = 0, count = getChildCount(); i < count; i++ ) {
			View child = getChildAt(i);
			if (child.getTop() >= 0) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Quits the loader and clears both pending messages, so the next requestLoad starts a new
		// thread and can queue again.
		if (loaderThread != null) {
			loaderThread.quit();
			loaderThread = null;
			loaderHandler = null;
			loadNextMessage = null;
			loadPrevMessage = null;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Tapping either loading row forces a load in its direction past the exhaustion flags;
		// taps on headings do nothing.
		if (position == 0) {
			requestLoad(false, true, null);
		} else if (position == getCount() - 1) {
			requestLoad(true, true, null);
		} else {
			ListRow item = eventCache.getItemAt(position - 1);
			if (item.instance != null) {
				Context ctx = getContext();
				if (ctx instanceof Activity) {
					Activity activity = (Activity) ctx;
					Intent intent = EventDetailRouter.createEventDetailIntent(activity, item.instance);
					intent.putExtra("calendar", getSelectedCalendar());
					// Opens the instance's detail screen with request code 1 and passes the
					// selected calendar along.
					activity.startActivityForResult(intent, 1);
					EventLogger.logKeyValue("默认日历行为分布", "列表视图", "查看详情");
				}
			}
		}
	}

	/**
	 * Hidden views become INVISIBLE and keep their space; visibility is set only when it changes.
	 */
	static void setViewVisible(View view, boolean visible) {
		if (view != null) {
			int visibility = visible ? VISIBLE : INVISIBLE;
			if (visibility != view.getVisibility()) {
				view.setVisibility(visibility);
			}
		}
	}

	private static final class ViewHolder {
		/**
		 * 0 marks an instance row, 1 a date heading and 2 a loading row; updateStickyHeader relies
		 * on 1.
		 */
		int viewType = 0;
		
		int position;
		TextView date;
		TextView dateInterval;
		
		View colorBar;
		ImageView icon;
		TextView content;
		TextView time;
		TextView text;
	}

	final class EventListAdapter extends BaseAdapter {

		private ZCalendar calendar;

		/**
		 * Both flags start true, so unforced scroll loads are refused until the loads queued here
		 * report back. Those two loads are forced: the backward one is queued first, and the
		 * forward one carries EventListViewLoadTask.
		 */
		public EventListAdapter(ZCalendar calendar) {
			this.calendar = calendar;
			noMorePast = true;
			noMoreFuture = true;
			requestLoad(false, true, null);
			requestLoad(true, true, new EventListViewLoadTask(EventListView.this));
		}

		@Override
		public int getCount() {
			// The two extra rows are the loading rows at each end.
			return eventCache.getItemCount() + 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			
			if (position == 0) {
				// PREVIOUS
				view = bindLoadingRow(convertView, parent, position, false);
			} else if (position == getCount() - 1) {
				// NEXT
				view = bindLoadingRow(convertView, parent, position, true);
			} else {
				// ITEMS
				ListRow item = eventCache.getItemAt(position - 1);
	
				if (item.instance == null) {
					// date heading row
					if (convertView == null || convertView.getId() != R.id.event_list_title) {
						convertView = LayoutInflater.from(getContext())
								.inflate(R.layout.event_list_title, parent, false);
					}
					SimpleDate date = item.date;
					ViewHolder holder = (ViewHolder) convertView.getTag();
					if (holder == null || holder.viewType != 1) {
						holder = new ViewHolder();
						holder.viewType = 1;
						holder.date = (TextView) convertView.findViewById(R.id.date);
						holder.dateInterval = (TextView) convertView.findViewById(R.id.date_interval);
						convertView.setTag(holder);
					}
					holder.position = position - 1;
					Context context = getContext();
					
					String dateText;
					// Headings within the current year omit the year.
					if (date.getYear() == currentYear) {
						dateText = CalendarUtils.formatMonthDay(context, 
								date.getMonth(), date.getDay());
					} else {

						dateText = CalendarUtils.formatYearMonthDay(context, 
								date.getYear(), date.getMonth(), date.getDay());
					}
					LunarCalendar lunar = new LunarCalendar(date.getYear(), date.getMonth(), date.getDay());
					String lunarText = CalendarUtils.formatLunarDate(context, lunar);
					String weekText = CalendarUtils.getWeekNameFromCalendar(context, (Calendar) lunar);

					// The title is the date, two spaces, the week name, a space and the lunar
					// date. The style and size spans cover everything after the two spaces, so a
					// 6-character date text puts the span start at 8.
					SpannableStringBuilder title = new SpannableStringBuilder(dateText);
					title.append("  ").append(weekText).append(" ").append(lunarText);
					
					int start = 2 + dateText.length();
					int end = title.length();
					title.setSpan(titleStyle, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					title.setSpan(titleSizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					
					holder.date.setText(title);

					// 0 picks today's colors, a positive value the future ones and a negative
					// value the past ones.
					int daysDiff = SimpleDate.daysBetween(SimpleDate.today(), date);
					String dateIntervalText = DateTimeUtils.describeDayOffset(context, daysDiff);
					holder.dateInterval.setText(dateIntervalText);

					int colorBgId;
					int colorTxtId;
					if (daysDiff == 0) {
						colorBgId = R.color.event_list_title_bg_today;
						colorTxtId = R.color.app_text_highlight;
					} else if (daysDiff > 0) {
						colorBgId = R.color.event_list_title_bg_future;
						colorTxtId = R.color.app_text_normal;
					} else {
						colorBgId = R.color.event_list_title_bg_past;
						colorTxtId = R.color.app_text_normal;
					}
					convertView.setBackgroundResource(colorBgId);
					int color = context.getResources().getColor(colorTxtId);
					holder.date.setTextColor(color);
					holder.dateInterval.setTextColor(color);
					view = convertView;
					view.setVisibility(View.VISIBLE);
				} else {
					// individual item row
					if (convertView == null || convertView.getId() != R.id.event_list_item) {
						convertView = LayoutInflater.from(getContext())
								.inflate(R.layout.event_list_item, parent, false);
					}
					bindInstanceRow(convertView, position - 1, item.instance);
					view = convertView;
				}
			}
			return view;
		}

		private View bindLoadingRow(View view, ViewGroup parent, int position, boolean isNext) {
			if (view == null || view.getId() != R.id.event_list_loading) {
				view = LayoutInflater.from(getContext())
						.inflate(R.layout.event_list_loading, parent, false);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null || holder.viewType != 2) {
				holder = new ViewHolder();
				holder.viewType = 2;
				holder.text = (TextView) view.findViewById(R.id.content);
				view.setTag(holder);
			}
			holder.position = position;
			Context context = getContext();

			// The next row shows the day after the later bound, and the previous row the day
			// before the earlier bound: the first day beyond that edge of the loaded range.
			SimpleDate date;
			int single;
			if (isNext) {
				date = eventCache.getFirstDate().copy();
				date.addDays(1);
				single = R.string.single_after;
			} else {
				date = eventCache.getLastDate().copy();
				date.addDays(-1);
				single = R.string.single_before;
			}
			String dateStr = DateTimeUtils.formatDate(date.toDate(), context.getString(R.string.date_pattern_yyyy_mm_dd));

			String text = context.getString(R.string.event_list_loading_btn_text, dateStr + context.getString(single));

			holder.text.setText(text);
			return view;
		}


		private void bindInstanceRow(View view, int position, Instance instance) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null || holder.viewType != 0) {
				holder = new ViewHolder();
				holder.viewType = 0;
				holder.content = (TextView) view.findViewById(R.id.content);
				holder.time = (TextView) view.findViewById(R.id.time);
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				holder.colorBar = (View) view.findViewById(R.id.color_bar);
				view.setTag(holder);
			}
			holder.position = position;
			Context context = getContext();

			holder.content.setText(EventUtils.getFittedInstanceTitle(context, instance, holder.content.getPaint()));
			Event event = instance.event;
			// All-day events (allDay 1) show a fixed label instead of an HH:mm time.
			if (event.allDay == 1) {
				holder.time.setText(R.string.quantian);
			} else {
				holder.time.setText(DateTimeUtils.formatDate(new Date(instance.time), "HH:mm"));
			}

			// Fallback color, used when no calendar matches.
			int color = 0xff1ca9f2;
			ZCalendar current = calendar;
			// When the selected calendar is a Google calendar, its color is used for every row;
			// otherwise the event's calendar uid is mapped and looked up in calendars.
			if (CalendarHelper.isGoogleCalendar(current)) {
				color = current.color;
			} else {
				String uid = event.calendarUid;
				// Google uids go through the map built by setCalendars; one fixed uid is treated
				// as the selected calendar.
				if (uid.startsWith("com.google")) {
					String name = accountToCalendarName.get(uid);
					uid = name == null ? uid : name;
				} else if ("000000000000000000000000000000c06".equals(uid)) {
					uid = current.uid;
				}
				for (ZCalendar c : calendars) {
					if (TextUtils.equals(uid, c.uid)) {
						color = c.color;
						break;
					}
				}
			}
			holder.icon.setBackgroundDrawable(EventUtils.createEventIcon(context, event.iconPath, color, event.iconStyle));
			holder.colorBar.setBackgroundColor(color);

			// Past events have a different background
			long today = DateTimeUtils.truncateToDay(System.currentTimeMillis());
			// The comparison is against midnight today, so an instance from earlier today still
			// gets the normal background.
			view.setBackgroundResource(instance.time >= today ? 
					R.drawable.event_list_item_bg_selector : R.drawable.event_list_past_item_bg_selector);
		}
		
	}
}

/*
 * Renders a home-screen widget that shows the current date and the calendar instances of the next
 * 30 days. On Honeycomb and later the list comes from a RemoteViewsService whose factory reloads
 * instances on each data-set change and attaches fill-in intents to one shared broadcast template.
 * On older versions up to three rows are inflated straight into the layout, each with its own
 * activity intent. Both paths share loadUpcomingInstances, which fills a flat instance list plus a
 * map from list position to the start time of that day's first instance, and buildItemView, which
 * reads that map to place date headers.
 */
package com.torvonix.android.zdcalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.receiver.TodoListItemClickReceiver;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.EventDetailRouter;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class TodoListWidget extends AppWidgetProvider {

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	
	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			updateWidgets(context, appWidgetManager, appWidgetIds);
		} else {
			updateWidgets(context, appWidgetManager, appWidgetIds);
		}
	}

	/**
	 * Builds a fresh layout for each widget id and pushes it; an empty id array does nothing. The
	 * date header, the main-app click and the add-note button are set on every version, while the
	 * list part depends on whether collection views are available.
	 */
	private static void updateWidgets(Context context, AppWidgetManager widgetManager, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.widget_todo_list);
			final boolean canShowListView = CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB;
			
			if (canShowListView) {
				Intent serviceIntent = new Intent(context, TodoListWidgetService.class);
				serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				// Intent equality ignores extras, so turning the intent into its own data URI
				// keeps each widget's service intent, and so its factory, distinct.
				serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
				layout.setRemoteAdapter(widgetId, R.id.content, serviceIntent);
				
				// When the adapter reports zero items the empty view replaces the list, and
				// tapping it opens the new-event editor.
				layout.setEmptyView(R.id.content, R.id.empty_view);
				bindAddNoteClick(context, layout, R.id.empty_view);
				
				Intent clickIntent = new Intent(context, TodoListItemClickReceiver.class);
				clickIntent.setPackage(context.getPackageName());
				clickIntent.setAction("com.torvonix.android.zdcalendar.action.TODO_LIST_ITEM_CLICK");
				// The data URI keeps this template distinct in the same way; each row's fill-in
				// intent then adds the instance extras before the broadcast is sent.
				clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
				final PendingIntent templatePendingIntent = PendingIntent.getBroadcast(context, R.layout.widget_todo_list_item, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				layout.setPendingIntentTemplate(R.id.content, templatePendingIntent);
			} else {
				fillListItems(context, layout);
			}
			
			Intent intent = CalendarUtils.createMainActivityIntent(context);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setPackage(context.getPackageName());
			intent.putExtra("jumpFrom", TodoListWidget.class.getName());
			layout.setOnClickPendingIntent(R.id.enterApp, 
					PendingIntent.getActivity(context, R.id.enterApp,
							intent, PendingIntent.FLAG_UPDATE_CURRENT));
			
			bindAddNoteClick(context, layout, R.id.addNote);
			
			// Both header lines come from the same LunarCalendar object: the Gregorian date with
			// the lunar month and day, then the week-of-year number and the weekday name.
			LunarCalendar lc = new LunarCalendar();
			layout.setTextViewText(R.id.date_info, (DateTimeUtils.formatDate(lc.getTime(), "yyyy-MM-dd") + " " + CalendarUtils.getLunarMonthDayWithRun(context, lc)+"\n" 
				+ context.getString(R.string.x_week, lc.get(Calendar.WEEK_OF_YEAR)) + " " + CalendarUtils.getWeekNameOf(lc, context)));
			
			widgetManager.updateAppWidget(widgetId, layout);
		}
	}
	
	/**
	 * Fallback for versions without collection views: clears the content container and adds either
	 * an empty-state row or at most three instance rows, each with its own click.
	 */
	private static void fillListItems(final Context context, RemoteViews layout) {
		layout.removeAllViews(R.id.content);
		
		List<Instance> list = new ArrayList<Instance>(10);
		SparseArray<Long> dates = new SparseArray<Long>(10);
		loadUpcomingInstances(context, list, dates);
		
		if (list.isEmpty()) {
			RemoteViews empty = new RemoteViews(context.getPackageName(), R.layout.widget_todo_list_empty);
			layout.addView(R.id.content, empty);
			// Here the add-note click is bound to the whole content container, so tapping anywhere
			// in the empty state opens the editor.
			bindAddNoteClick(context, layout, R.id.content);
		} else {
			int count = list.size();
			// E.g. with eleven instances loaded, only rows 0 to 2 are built, so buildItemView
			// never reaches its get-more branch on this path.
			count = Math.min(count, 3);
			
			for (int i = 0; i < count; i++) {
				Instance instance = list.get(i);
				RemoteViews view = buildItemView(context, i, list, dates);
				Intent intent = EventDetailRouter.createEventDetailIntent(context, instance);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("update_widget", true);
				intent.putExtra("back_to_launcher", true);
				// Each row gets its own request code, the item layout id plus the index, so rows
				// never collapse into one PendingIntent whose extras FLAG_UPDATE_CURRENT would
				// overwrite.
				int requestCode = R.layout.widget_todo_list_item + i;
				view.setOnClickPendingIntent(R.id.todo_list_item, PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
				
				layout.addView(R.id.content, view);
			}
		}
	}
	
	/**
	 * The view id doubles as the request code, so the empty view, the add button and the content
	 * container each keep a separate PendingIntent to the editor, which is opened with the current
	 * time.
	 */
	private static void bindAddNoteClick(Context context, RemoteViews layout, int rid) {
		final Intent addEventIntent = EventEditorActivity.createNewEventIntent(context, Calendar.getInstance().getTime(), null);
		addEventIntent.putExtra("update_widget", true);
		addEventIntent.putExtra("back_to_launcher", true);
		addEventIntent.putExtra("jumpFrom", TodoListWidget.class.getName());
		addEventIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		addEventIntent.setPackage(context.getPackageName());
		layout.setOnClickPendingIntent(rid, PendingIntent.getActivity(context, rid, addEventIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	}
	
    /**
     * Builds one row. Positions of 10 or more show only the get-more view and never read the list.
     * Otherwise the row shows the instance at that position, and a date header only where dates
     * has an entry, meaning a new day starts there.
     */
    private static RemoteViews buildItemView(Context context, int position, List<Instance> list, SparseArray<Long> dates) {
		final RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_todo_list_item);
		if (position >= 10) {
			view.setViewVisibility(R.id.get_more, View.VISIBLE);
			view.setViewVisibility(R.id.head_layout, View.GONE);
			view.setViewVisibility(R.id.todo_list_item, View.GONE);
		} else {
			view.setViewVisibility(R.id.get_more, View.GONE);
			view.setViewVisibility(R.id.todo_list_item, View.VISIBLE);
			Long start = dates.get(position);
			if (start == null) {
				view.setViewVisibility(R.id.head_layout, View.GONE);
			} else {
				view.setViewVisibility(R.id.head_layout, View.VISIBLE);
				Date date = new Date(start);
				view.setTextViewText(R.id.date, DateTimeUtils.formatDate(date, context.getString(R.string.time_format_mm_dd)));
				SimpleDate sd = SimpleDate.fromDate(date);
				// The gap label is the day count between today and the header's date, which
				// describeDayOffset turns into text.
				view.setTextViewText(R.id.gap_day, DateTimeUtils.describeDayOffset(context, SimpleDate.daysBetween(SimpleDate.today(), sd)));
			}

			Instance instance = list.get(position);
			// An allDay value of 1 shows a fixed string instead of the clock time from
			// instance.time.
			view.setTextViewText(R.id.time, instance.event.allDay == 1 ? context.getString(R.string.quantian) : 
				DateTimeUtils.formatDate(new Date(instance.time), "HH:mm"));
			final CharSequence title = EventUtils.getInstanceTitleOrDefault(context, 
					instance, context.getResources().getDimensionPixelSize(R.dimen.todo_widget_title));
			view.setTextViewText(R.id.title, title);
		}
		return view;
    }
	
	/**
	 * Supplies the collection view on newer versions; each factory works on the application
	 * context and loads its data in onDataSetChanged.
	 */
	public static class TodoListWidgetService extends RemoteViewsService {

		@Override
		public RemoteViewsFactory onGetViewFactory(Intent intent) {
			return new TodoListViewsFactory(getApplicationContext());
		}
		
	    private static final class TodoListViewsFactory implements RemoteViewsFactory {
	    	private Context appContext;
	    	/**
	    	 * Starts empty so getCount returns 0 if the host asks before the first load.
	    	 */
	    	private List<Instance> instances = Collections.emptyList();
	    	private SparseArray<Long> startTimes = new SparseArray<Long>(10); // 某天的start time
	    	
	    	public TodoListViewsFactory(Context context) {
	    		appContext = context.getApplicationContext();
			}
	    	
	        @Override
	        public final void onCreate() {
	        }
	    	
	        @Override
	        public final void onDataSetChanged() {
	        	// New containers are allocated on each load, so position keys from an earlier load
	        	// cannot carry over into the new one.
	        	instances = new ArrayList<Instance>(20);
	        	startTimes = new SparseArray<Long>(10);
	    		loadUpcomingInstances(appContext, instances, startTimes);
	        }

	        @Override
            public final RemoteViews getViewAt(final int position) {
	        	final RemoteViews item = buildItemView(appContext, position, instances, startTimes);
	        	final Bundle extras = new Bundle();
	            
	        	final int rid;
	        	if (position >= 10) {
	        		rid = R.id.get_more;
	        		extras.putBoolean("IsTodoListGetMoreItem", true);
	        	} else {
	        		rid = R.id.todo_list_item;
	        		extras.putParcelable("instance", instances.get(position));
	        		extras.putBoolean("update_widget", true);
	        		extras.putBoolean("back_to_launcher", true);
	        	}
	        	
	        	Intent fillInIntent = new Intent();
	            fillInIntent.putExtras(extras);
	            item.setOnClickFillInIntent(rid, fillInIntent);
	            
	            return item;
	        }

	        @Override
	        public final void onDestroy() {
	        	appContext = null;
	        	instances = null;
	        	startTimes = null;
	        }

	        @Override
	        public final int getCount() {
	        	// E.g. 14 loaded instances give 11 rows, indexes 0 to 9 for instances and 10 for
	        	// get-more; exactly 10 give 10 rows and no get-more row.
	        	int count = instances.size();
	        	// beyond 10 items, one extra row shows "get more"
	        	if (count > 10) {
	        		count = 11;
	        	}
	            return count;
	        }

	        @Override
	        public final long getItemId(int position) {
	            // Ids are just positions, so they shift whenever the list changes, which fits
	            // hasStableIds returning false.
	            return position;
	        }

	        @Override
	        public final boolean hasStableIds() {
	            return false;
	        }

	        @Override
	        public final RemoteViews getLoadingView() {
	            return null;
	        }

	        @Override
	        public final int getViewTypeCount() {
	            return 4;
	        }
	    }
	}

    /**
     * Rebuilds every placed widget and, on newer versions, also asks the host to reload list data
     * so the factory's onDataSetChanged runs. With no placed widgets nothing happens.
     */
    public static void refreshAll(Context context) {
    	AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    	int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, TodoListWidget.class));
    	if (appWidgetIds != null && appWidgetIds.length > 0) {
    		final TodoListWidget widget = new TodoListWidget();
    		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
    			widget.updateWidgets(context, widgetManager, appWidgetIds);
    			widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.content);
			} else {
				widget.updateWidgets(context, widgetManager, appWidgetIds);
    		}
    	}
    }
    
    /**
     * Lighter refresh: on newer versions only the list data reloads and the header and clicks stay
     * as they were; older versions have no collection, so the whole layout is rebuilt.
     */
    public static void refreshList(Context context) {
    	AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    	int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, TodoListWidget.class));
    	if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
    		widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.content);
    	} else {
    		final TodoListWidget widget = new TodoListWidget();
    		widget.updateWidgets(context, widgetManager, appWidgetIds);
    	}
    }

	/**
	 * Queries today through 30 days ahead, then walks the days in order, appending each non-empty
	 * day whole. The walk stops after the day that pushes the total past ten, so results can
	 * exceed eleven; e.g. days of 8 and 5 instances give 13, and getCount caps the rows shown.
	 */
	private static void loadUpcomingInstances(Context context, List<Instance> results, SparseArray<Long> dates) {
		Calendar cal = Calendar.getInstance();
		// simpleDate is advanced in place by the loop, one day per pass, starting from today.
		SimpleDate simpleDate = SimpleDate.fromCalendar(cal);
		cal.add(Calendar.DAY_OF_YEAR, 30);
		SimpleDate endDate = SimpleDate.fromCalendar(cal);
		TreeMap<SimpleDate, List<Instance>> instances = DataProviders.getInstances(context).queryInstances(simpleDate, endDate);
		if (instances.keySet().isEmpty()) {
			return;
		}
		for (int i = 0; i < 30; i++, simpleDate.addDays(1)) {
			List<Instance> list = instances.get(simpleDate);
			if (list != null && !list.isEmpty()) {
				// Sorts the day's list in place by Instance's natural ordering, so the first entry
				// supplies the header time.
				Collections.sort(list);
				// The key is the index this day's first instance will take in results; e.g. if 3
				// entries are already there, the key is 3.
				dates.put(results.size(), list.get(0).time);
				results.addAll(list);
				if (results.size() > 10) {
					break;
				}
			}
		}
	}
}

/*
 * Builds the side panel from three parts: a calendar grid loaded from the calendar store, a grid
 * of ten fixed tool tiles, and a user card. While an account is syncing, it also starts a
 * background account info task. Click listeners, broadcast receivers and the time listener are
 * separate classes, each built with this fragment. Edit mode swaps the tool section for the finish
 * button and a stub, and exitEditMode reads the finish button's visibility as its edit-mode flag.
 * updateUserCard chooses the card text from the sync state and saved accounts, and passes an
 * unread count to a badge either at once or after a layout pass.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Produce;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.TimeChangeManager;
import com.torvonix.android.zdcalendar.adapter.AppGridAdapter;
import com.torvonix.android.zdcalendar.adapter.CalendarGridAdapter;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventDao;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.events.EventWrapper;
import com.torvonix.android.zdcalendar.live.util.ClockLists;
import com.torvonix.android.zdcalendar.user.UserCentreActivity;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.view.CircleBitmapDrawable;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Side panel holding the calendar grid, the app grid and the user card. Receivers are registered
 * in onViewCreated and released in onDestroyView().
 */
public class SideBarFragment extends Fragment {
	private GridView calendarGrid;
	/**
	 * Created by the first refreshCalendarGrid call and reused afterwards, with new items swapped
	 * in.
	 */
	CalendarGridAdapter calendarAdapter;
	/**
	 * Its visibility is what exitEditMode checks to learn whether edit mode is on.
	 */
	View finishEditView;
	/**
	 * Shown together with the finish button while the tool title and grid are hidden.
	 */
	View stubView;
	View appTitleView;

	GridView appGrid;

	/**
	 * Set in onCreateView, which runs before onViewCreated registers the receivers with it.
	 */
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Created with the fragment and recreated in onViewCreated after onDestroyView nulls them, so
	 * a rebuilt view registers fresh receivers.
	 */
	private BroadcastReceiver calendarChangedReceiver = new SideBarUpdateReceiver(this);
	private BroadcastReceiver syncReceiver = new SideBarRefreshReceiver(this);
	private BroadcastReceiver eventChangedReceiver = new SideBarStateReceiver(this);
	private BroadcastReceiver accountInfoReceiver = new AccountInfoReceiver(this);
	/**
	 * Never nulled, so the same listener is added and removed on each view creation and
	 * destruction.
	 */
	private TimeChangeManager.DateChangeListener timeChangeListener = new SideBarTimeChangeListener(this);

	RecordManager accountService;
	/**
	 * Started only while syncing, and cancelled in onDestroyView.
	 */
	private UserCentreActivity.AccountInfoTask userInfoTask;

	/**
	 * Resource ids for one tool tile's title and icon.
	 */
	public final class AppEntry {
		public int titleRes;
		public int iconRes;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no inflater there is no view, and none of the setup below runs.
		if (inflater == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.side_layout, null);

		// accountService must be set before updateUserCard at the end of this method reads it.
		accountService = LogicFactory.getAccountService(getActivity());
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

		appGrid = (GridView) view.findViewById(R.id.app_grid_view);
		calendarGrid = (GridView) view.findViewById(R.id.calendar_grid_view);
		finishEditView = view.findViewById(R.id.finish_edit);
		stubView = view.findViewById(R.id.stub);
		appTitleView = view.findViewById(R.id.app_title);
		// calendarGrid is assigned just above, so this first call creates the adapter.
		refreshCalendarGrid();

		CalendarItemClickListener2 calendarItemClickListener = new CalendarItemClickListener2(this);
		CalendarItemLongClickListener calendarItemLongClickListener = new CalendarItemLongClickListener(this);

		calendarGrid.setOnItemClickListener(calendarItemClickListener);
		calendarGrid.setOnItemLongClickListener(calendarItemLongClickListener);

		List<AppEntry> apps = new ArrayList<AppEntry>();
		// Ten tiles in all. Index 0 falls to the default almanac tile and indices 1 to 9 get their
		// own entries, so the almanac tile comes first.
		for	(int i = 0, size = 10; i < size; ++i) {
			AppEntry entry = new AppEntry();
			switch (i) {
			case 1:
				entry.iconRes = R.drawable.app_auspicious;
				entry.titleRes = R.string.app_auspicious_date;
				break;
			case 2:
				entry.iconRes = R.drawable.app_contellation;
				entry.titleRes = R.string.app_astrology;
				break;
			case 3:
				entry.iconRes = R.drawable.app_zdclock;
				entry.titleRes = R.string.zd_clock;
				break;
			case 4:
				entry.iconRes = R.drawable.app_festival;
				entry.titleRes = R.string.app_festival_query;
				break;
			case 5:
				entry.iconRes = R.drawable.app_chinese_zodiac;
				entry.titleRes = R.string.app_zodiac_query;
				break;
			case 6:
				entry.iconRes = R.drawable.app_lunar_solar_conver;
				entry.titleRes = R.string.app_lunar_solar_conversion;
				break;
			case 7:
				entry.iconRes = R.drawable.app_date_interval;
				entry.titleRes = R.string.app_date_interval;
				break;
			case 8:
				entry.iconRes = R.drawable.app_date_calculation;
				entry.titleRes = R.string.app_date_calculation;
				break;
			case 9:
				entry.iconRes = R.drawable.app_week_count;
				entry.titleRes = R.string.app_week_count;
				break;
			default:
				entry.iconRes = R.drawable.app_almanac;
				entry.titleRes = R.string.app_almanac;
				break;
			}
			apps.add(entry);
		}
		appGrid.setOnItemClickListener(new AppItemClickListener(this));
		appGrid.setAdapter(new AppGridAdapter(getActivity(), apps));

		// One listener instance serves the user card, the settings button and the finish button.
		FragmentClickListener clickListener = new FragmentClickListener(this);
		view.findViewById(R.id.user_layout).setOnClickListener(clickListener);
		view.findViewById(R.id.setting_btn).setOnClickListener(clickListener);
		view.findViewById(R.id.finish_edit).setOnClickListener(clickListener);

		// isSync true counts the unread items; postDelayed true defers the badge until layout.
		updateUserCard(view, true, true);

		if (accountService.isSyncing()) {
			userInfoTask = new UserCentreActivity.AccountInfoTask(getActivity());
			// From Honeycomb on, execute runs tasks one at a time on a shared serial executor, so
			// the thread pool lets this task run alongside other tasks.
			if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				userInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				userInfoTask.execute();
			}
		}

		return view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Does nothing without an activity, or before onCreateView has found the grid.
	 */
	final void refreshCalendarGrid() {
		FragmentActivity context = getActivity();
		if (context != null && calendarGrid != null) {
			CalendarStore store = DataProviders.getCalendarStore(context);
			// Calendars with status 0 come first, followed by those with status 2.
			List<ZCalendar> calendars = store.getByStatus(new int[] { 0 });
			calendars.addAll(store.getByStatus(new int[] { 2 }));

			List<ZCalendar> tempCalendars = new ArrayList<ZCalendar>();
			// Two fixed calendar uids are kept out of the grid.
			for (ZCalendar calendar : calendars) {
				if (!"000000000000000000000000000000c07".equals(calendar.uid)
						&& !"000000000000000000000000000000c08".equals(calendar.uid)) {
					tempCalendars.add(calendar);
				}
			}
			// The filtered items are copied back into the same list, which is then handed to the
			// adapter.
			calendars.clear();
			calendars.addAll(tempCalendars);
			calendars.add(null); //	Placeholder item at the end of the grid.
			// Later calls keep the adapter and its grid binding, replacing only the items and
			// reloading their counts.
			if (calendarAdapter == null) {
				calendarAdapter = new CalendarGridAdapter(getActivity(), calendars);
				calendarGrid.setAdapter(calendarAdapter);
			} else {
				calendarAdapter.setItems(calendars);
				calendarAdapter.loadCounts();
			}
		}
	}

	// Opens the clock app if it is installed, otherwise offers it in a dialog.
	void openClockApp() {
		// commit writes the flag synchronously, before the app grid is told to redraw.
		GlobalPrefs.getGlobalPrefs(getActivity()).edit().putBoolean("ZdclockClicked", true).commit();
		((BaseAdapter) appGrid.getAdapter()).notifyDataSetChanged();
		if (CalendarUtils.isPackageInstalled(getActivity(), "com.torvonix.android.zdclock")) {
			CalendarUtils.launchApp(getActivity(), "com.torvonix.android.zdclock");
			// overridePendingTransition is only available from Eclair on.
			if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.ECLAIR) {
				getActivity().overridePendingTransition(R.anim.default_bottom_in, R.anim.default_top_out);
			}
		} else {
			new DownloadClockDialog(getActivity()).show();
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// Each receiver registered here is unregistered in onDestroyView(), which also removes the time
		// listener.
		if (calendarChangedReceiver == null) {
			calendarChangedReceiver = new SideBarUpdateReceiver(this);
		}
		if (syncReceiver == null) {
			syncReceiver = new SideBarRefreshReceiver(this);
		}
		if (accountInfoReceiver == null) {
			accountInfoReceiver = new AccountInfoReceiver(this);
		}
		if (eventChangedReceiver == null) {
			eventChangedReceiver = new SideBarStateReceiver(this);
		}
		// Each filter ties one receiver to its actions; syncReceiver and eventChangedReceiver each
		// take two actions.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
		localBroadcastManager.registerReceiver(calendarChangedReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
		filter2.addAction("com.torvonix.android.zdcalendar.action.SYNC_CALDAV");
		localBroadcastManager.registerReceiver(syncReceiver, filter2);

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
		localBroadcastManager.registerReceiver(accountInfoReceiver, filter3);

		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
		filter4.addAction("com.torvonix.android.zdcalendar.action.PHONE_BINDED");
		localBroadcastManager.registerReceiver(eventChangedReceiver, filter4);

		TimeChangeManager.addListener(timeChangeListener);

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Shows the delete buttons on the calendar cells and hides the tool tiles, until exitEditMode.
	 */
	final void enterEditMode() {
		// calendarAdapter exists once onCreateView has run, because refreshCalendarGrid creates it
		// there.
		calendarAdapter.setEditable(true);
		calendarAdapter.notifyDataSetChanged();
		finishEditView.setVisibility(View.VISIBLE);
		stubView.setVisibility(View.VISIBLE);
		appTitleView.setVisibility(View.GONE);
		appGrid.setVisibility(View.GONE);
	}

	public final boolean exitEditMode() {
		// Returns false and changes nothing when the finish button is not showing, so the caller
		// can tell that edit mode was not on.
		if (finishEditView.isShown()) {
			calendarAdapter.setEditable(false);
			finishEditView.setVisibility(View.GONE);
			stubView.setVisibility(View.GONE);
			appTitleView.setVisibility(View.VISIBLE);
			appGrid.setVisibility(View.VISIBLE);
			// After setEditable(false), the grid gets a full reload of items and counts rather
			// than a bare redraw.
			refreshCalendarGrid();
			return true;
		}
		return false;
	}

	@Override
	public final void onDestroyView() {
		// Each receiver is unregistered once and then nulled, which makes onViewCreated build a
		// new one next time.
		if (calendarChangedReceiver != null) {
			localBroadcastManager.unregisterReceiver(calendarChangedReceiver);
			calendarChangedReceiver = null;
		}
		if (syncReceiver != null) {
			localBroadcastManager.unregisterReceiver(syncReceiver);
			syncReceiver = null;
		}
		if (accountInfoReceiver != null) {
			localBroadcastManager.unregisterReceiver(accountInfoReceiver);
			accountInfoReceiver = null;
		}
		if (eventChangedReceiver != null) {
			localBroadcastManager.unregisterReceiver(eventChangedReceiver);
			eventChangedReceiver = null;
		}
		TimeChangeManager.removeListener(timeChangeListener);
		// The task is cancelled with interruption, so it does not outlive the view.
		if (userInfoTask != null) {
			userInfoTask.cancel(true);
			userInfoTask = null;
		}
		super.onDestroyView();
	}

	@Produce
	public EventWrapper produceCalendarSelectedEvent(ZCalendar calendar) {
		return new EventWrapper(calendar);
	}

	/**
	 * Fills the user card inside view. isSync decides whether the unread count is computed and
	 * shown; postDelayed decides whether the badge waits for a layout pass.
	 */
	void updateUserCard(View view, boolean isSync, boolean postDelayed) {

		if(view == null) {
			return ;
		}

		// info is used only while syncing, for the display name and the phone check.
		UserInfo info = accountService.next();
		boolean isSyncing = accountService.isSyncing();

		String userName;
		// Label order: the user's name while syncing; a login prompt when a last account or saved
		// names exist; otherwise a register prompt.
		if(isSyncing) {
			userName = CalendarUtils.getUserDisplayName(getActivity(), info);

		} else if(! TextUtils.isEmpty(GlobalPrefs.getLastZDAccount(getActivity())) || ! accountService.listNames().isEmpty()) {
			userName = getString(R.string.click_to_login);

		} else {
			userName = getString(R.string.register_for_free_and_sync);
		}

		ImageView vip_tip = (ImageView)view.findViewById(R.id.phone_tip_icon);
		// The phone tip shows only for a syncing account that has no phone.
		if(isSyncing && TextUtils.isEmpty(info.getPhone())) {
			vip_tip.setVisibility(View.VISIBLE);

		} else {
			vip_tip.setVisibility(View.GONE);
		}

		ImageView userIcon = (ImageView)view.findViewById(R.id.user_icon);
		TextView userNameTextView = (TextView)view.findViewById(R.id.user_name);
		CircleBitmapDrawable bitmapDrawable = new CircleBitmapDrawable(accountService.getBitmap(),2);
		userIcon.setImageDrawable(bitmapDrawable);
		userNameTextView.setText(userName);
		if(isSync) {
			int ClockUnreadCount = 0;
			// The count stays 0 while syncing; otherwise it sums three sources. For example, 2
			// events in the listed calendars, 1 active event for template 1003 and 0 unread clock
			// items give 3, and the tip is shown.
			if(! isSyncing) {
				FragmentActivity context = getActivity();
				EventDao store = DataProviders.getEventDao(context);
				ClockUnreadCount = store.countForCalendars(CalendarHelper.getGoogleAccountUids(context).toArray(new String[0]));
				ClockUnreadCount += store.countActiveByTemplate(new int[] { 1003 });
				ClockUnreadCount += ClockLists.countUnread(context, false);
			}

			TextView eventCountTextView = (TextView)view.findViewById(R.id.event_count_tip);
			if(ClockUnreadCount > 0) {
				eventCountTextView.setText(getString(R.string.event_count_tip, ClockUnreadCount));
				eventCountTextView.setVisibility(View.VISIBLE);
			} else {
				eventCountTextView.setVisibility(View.GONE);
			}

			if (postDelayed) {
				// The listener goes on the view's tree observer and receives the count, so it runs
				// on a later global layout pass.
				view.getViewTreeObserver().addOnGlobalLayoutListener(new SideBarLayoutListener(this, view, ClockUnreadCount));
			} else {
				// The immediate path skips the badge when the activity is gone or finishing.
				if (getActivity() != null && !getActivity().isFinishing()) {
					GuideController.updateBadge(getActivity(), ClockUnreadCount);
				}
			}
		}
	}

}

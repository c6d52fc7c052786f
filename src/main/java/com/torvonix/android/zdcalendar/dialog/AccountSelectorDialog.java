/*
 * Shows a dialog listing accounts the user can bind to a calendar. onCreateDialog restores the
 * account list, the target calendar and the platform code from the fragment arguments, so a
 * recreated dialog rebuilds the same state. List clicks go to a CalendarPickerItemClickListener
 * and the add-account button goes to a SettingsActionListener, each given this fragment. The
 * package-private bind and authorize methods read the fields that onCreateDialog fills. Each
 * binding writes through the CalendarStore, announces the change with a local CALENDAR_CHANGED
 * broadcast and starts a sync.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.EventListActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.AccountSelectorAdapter;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.googleauth.GoogleAuthFlow;
import com.torvonix.android.zdcalendar.service.CaldavSyncService;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.friends.FriendListActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the given accounts so the user can pick one to bind to a calendar. newInstance puts them
 * in the fragment arguments, so a dialog the system recreates (e.g. on rotation) gets them back.
 */
public final class AccountSelectorDialog extends DialogFragment {
	/**
	 * Filled from the arguments in onCreateDialog and null until then.
	 */
	private List<ZCalendar> accounts;
	/**
	 * May be null. bindGoogleCalendar then falls back to the Google calendar from CalendarHelper,
	 * but bindThirdPlatformAccount needs it set.
	 */
	ZCalendar calendar;
	/**
	 * bindThirdPlatformAccount compares this with 1 and 0 to choose the setting key.
	 */
	int platform;
	
	/**
	 * accounts must be non-null because onCreateDialog calls size() on it. calendar may be null only for
	 * bindGoogleCalendar; bindThirdPlatformAccount calls methods on it.
	 */
	public static AccountSelectorDialog newInstance(List<ZCalendar> accounts, ZCalendar calendar, int platform) {
		AccountSelectorDialog dialog = new AccountSelectorDialog();
		Bundle args = new Bundle();
		// The list is copied into an ArrayList because putParcelableArrayList only takes that
		// type. A null list throws here, since the ArrayList copy constructor dereferences it.
		args.putParcelableArrayList("accounts", new ArrayList<ZCalendar>(accounts));
		args.putParcelable("calendar", calendar);
		args.putInt("platform", platform);
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Saves the account and stores its uid on calendar under a per-platform key. A non-zero status
	 * is reset to 0 along with the stored update time, and the calendar is saved with sync. It
	 * then broadcasts the binding change and starts the third-party sync for that platform.
	 */
	void bindThirdPlatformAccount(ZCalendar account) {
		String uidKey = null;
		// Platform 1 maps to the facebook_uid key and 0 maps to the renren_uid key. Any other
		// value leaves uidKey null when it reaches putSetting.
		if (platform == 1) {
			uidKey = "facebook_uid";
		} else if (platform == 0) {
			uidKey = "renren_uid";
		}
		DataProviders.getCalendarStore(getActivity()).upsert(account);
		calendar.putSetting(uidKey, account.uid);
		CalendarStore calendarStore = DataProviders.getCalendarStore(getActivity());
		// The stored time is reset only when the status was not already 0, and this happens before
		// updateWithSync writes the calendar.
		if (calendar.status != 0) {
			calendar.status = 0;
			calendarStore.updateTime(calendar.uid, 0L);
		}
		calendarStore.updateWithSync(calendar);
		// ThirdPlatform and bindingChanged let receivers tell a binding change apart from other
		// calendar changes. Action 0 is the same value bindGoogleCalendar sends after inserting a
		// new calendar.
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
		intent.putExtra("CalendarHandleAction", 0);
		intent.putExtra("calendar", calendar);
		intent.putExtra("ThirdPlatform", platform);
		intent.putExtra("bindingChanged", true);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		CalendarHelper.startThirdPlatformSync(getActivity(), calendar, platform);
	}

	void authorizeFacebook() {
		// The cast throws ClassCastException if ShareManager returns a provider of another type
		// for the name Facebook.
		FacebookProvider provider = (FacebookProvider) ShareManager.getInstance(getActivity(), "Facebook");
		provider.setAuthorizeActivity(CustomAuthorizeActivity.class);
		Intent intent = new Intent(getActivity(), FriendListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ThirdPlatform", 1);
		intent.putExtra("calendar", calendar);
		provider.setListener(new FacebookAuthListener(calendar, false));
		ShareManager.ShareOptions shareOptions = new ShareManager.ShareOptions();
		// The permissions requested cover friend lists, friends' birthdays and photos, and
		// publishing.
		shareOptions.permissions = new String[] {"read_friendlists", "friends_birthday",
				"friends_photos", "publish_actions"};
		provider.authorize(shareOptions);
		EventLogger.logKeyValue("子日历账号绑定", "授权请求", "Facebook");
	}

	/**
	 * Adds account.uid to the Google calendar's set of bound uids, creating that calendar's
	 * settings when no target was given. It then saves the calendar, broadcasts the change, starts
	 * the CalDAV sync and opens the calendar's event list. All of this uses the application
	 * context rather than the activity.
	 */
	void bindGoogleCalendar(ZCalendar account) {
		Context applicationContext = getActivity().getApplicationContext();
		CalendarStore calendarStore = DataProviders.getCalendarStore(applicationContext);
		ZCalendar googleCalendar = calendar;
		Set syncAccounts;
		// With no target calendar, the calendar comes from CalendarHelper, gets the localized name
		// and status 0, and starts from an empty uid set instead of its stored bindings.
		if (googleCalendar == null) {
			googleCalendar = CalendarHelper.getGoogleCalendar(applicationContext);
			googleCalendar.name = applicationContext.getString(R.string.google_calendar);
			googleCalendar.status = 0;
			syncAccounts = new HashSet<String>();
		} else {
			syncAccounts = CalendarHelper.getBindUids(googleCalendar);
		}
		// Because this is a set, binding the same uid twice leaves it unchanged.
		syncAccounts.add(account.uid);
		CalendarHelper.setBindUids(googleCalendar, syncAccounts);
		int handleAction;
		// An id above 0 means the calendar is already stored, so it is updated and the broadcast
		// uses action 2; otherwise it is inserted and uses action 0. For example, a calendar with
		// id 7 and status 2 whose update succeeds also has its stored time reset to 0.
		if (googleCalendar.id > 0L) {
			// The status is read before updateWithSync, so the check below sees the value the
			// calendar had when it was bound.
			int status = googleCalendar.status;
			boolean updated = calendarStore.updateWithSync(googleCalendar);
			if (status == 2 && updated) {
				calendarStore.updateTime(googleCalendar.uid, 0L);
			}
			handleAction = 2;
		} else {
			calendarStore.insertWithSync(googleCalendar);
			handleAction = 0;
		}
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(applicationContext);
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
		intent.putExtra("CalendarHandleAction", handleAction);
		intent.putExtra("calendar", googleCalendar);
		intent.putExtra("ThirdPlatform", 2);
		intent.putExtra("bindingChanged", true);
		// closeSidebar and jumpToCalendar are set only on this path, not in
		// bindThirdPlatformAccount.
		intent.putExtra("closeSidebar", true);
		intent.putExtra("jumpToCalendar", true);
		broadcastManager.sendBroadcast(intent);
		CaldavSyncService.startSync(applicationContext);
		applicationContext.getString(R.string.bind_google_cal_success);
		String[] syncActions = {"com.torvonix.android.zdcalendar.action.SYNC_CALDAV"};
		Intent listIntent = EventListActivity.createIntent(applicationContext, googleCalendar);
		// NEW_TASK is required because the activity is started from an application context rather
		// than from an Activity.
		listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		applicationContext.startActivity(listIntent);
	}

	void addGoogleAccount() {
		// calendar may be null here and is passed through to the authorization flow as it is.
		GoogleAuthFlow.startGoogleAuthorize(getActivity().getApplicationContext(), calendar);
		EventLogger.logKeyValue("子日历账号绑定", "授权请求", "google日历");
	}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
    	// Reads back what newInstance stored. This runs again when the dialog is recreated, so the
    	// fields always match the arguments.
    	Bundle args = getArguments();
    	accounts = args.getParcelableArrayList("accounts");
    	calendar = args.getParcelable("calendar");
    	platform = args.getInt("platform");
    	View view = getActivity().getLayoutInflater().inflate(R.layout.account_selector_layout, null);
    	
    	SettingsActionListener listener = new SettingsActionListener(this);
    	view.findViewById(R.id.add_account).setOnClickListener(listener);
    	ListView listView = (ListView) view.findViewById(R.id.listview);
    	// With more than four accounts the list height is capped by a dimension resource. For
    	// example, five accounts get the maximum height, while four keep the layout's own height.
    	if (accounts.size() > 4) {
    		// This cast assumes the ListView's parent in account_selector_layout is a
    		// LinearLayout.
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
    		layoutParams.height = getResources().getDimensionPixelSize(R.dimen.account_selector_max_height);
    	}
    	listView.setOnItemClickListener(new CalendarPickerItemClickListener(this));
    	listView.setAdapter(new AccountSelectorAdapter(getActivity(), accounts));
    	
        Dialog calendarPickerDialog = DialogFactory.createBuilder(getActivity()).setView(view).create();
        calendarPickerDialog.setCanceledOnTouchOutside(true);
		return calendarPickerDialog;
    }

}

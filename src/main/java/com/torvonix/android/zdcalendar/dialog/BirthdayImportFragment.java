/*
 * Shows the birthday-import settings for one calendar, with Renren, Facebook and contacts rows.
 * newInstance sorts the store's local calendars by uid prefix into a Renren list and a list of
 * Facebook calendars whose authorization has not expired. onCreateView labels each row from the
 * static FriendListActivity.handledKeys map and the calendar's bound uid settings, wires every row
 * to one ImportClickListener, and registers ImportBroadcastReceiver for import start, import
 * finish and relationship broadcasts until onDestroyView. importFromFacebook picks one of three
 * paths: authorize first, let the user choose an account, or open the friend list directly.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.ShareManager.ShareOptions;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.zdcalendar.ContactsBirthdayHelper;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.friends.FriendListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BirthdayImportFragment extends Fragment {
	
	/**
	 * Filled only by newInstance; a calendar goes here when its uid starts with "com.renren".
	 */
	private List<ZCalendar> renrenCalendars;
	/**
	 * Facebook calendars whose token was still valid when newInstance ran. importFromFacebook may
	 * append to this same list object.
	 */
	List<ZCalendar> facebookCalendars;
    View rootView;
	ZCalendar calendar;
	View contactsButton;
	private CalendarStore calendarManager; 
	
	/**
	 * Built with the fragment. onDestroyView sets it to null and onCreateView builds a new one, so
	 * a recreated view still gets a receiver.
	 */
	private BroadcastReceiver importStatusReceiver = new ImportBroadcastReceiver(this);

	public BirthdayImportFragment() {
		
	}

	/**
	 * Calendar, store and both lists are put into fields, not into arguments. Any local calendar
	 * whose uid starts with neither prefix is dropped.
	 */
	public static BirthdayImportFragment newInstance(Context context, ZCalendar calendar) {
		
		BirthdayImportFragment fragment = new BirthdayImportFragment();
		fragment.calendar = calendar;
		fragment.calendarManager = DataProviders.getCalendarStore(context);
		List<ZCalendar> thirdPartyCalendars = fragment.calendarManager.getLocal();
		fragment.renrenCalendars = new ArrayList<ZCalendar>();
		fragment.facebookCalendars = new ArrayList<ZCalendar>();
		for (ZCalendar cal : thirdPartyCalendars) {
		    if (cal.uid.startsWith("com.renren")) {
		        fragment.renrenCalendars.add(cal);
		    } else if (cal.uid.startsWith("com.facebook")) {
		        // expires_time is compared in seconds, so it is scaled to milliseconds first; for
		        // example 1,700,000,000 becomes 1,700,000,000,000 before it is checked against
		        // System.currentTimeMillis().
		        long expiration = cal.getThirdParty().getObject(cal.uid).getLong("expires_time");
		        if (expiration * 1000L > System.currentTimeMillis()) {
		            fragment.facebookCalendars.add(cal);
		        } else {
		            // Facebook authorization has expired
		            fragment.calendarManager.updateStatus(cal, false);
		        }
		    }
		}
		return fragment;
	}
	
	public static void clearState() {
	}
	
	/**
	 * Platform codes in use are 1 for the Facebook flows and 3 for contacts and
	 * startContactsImport. FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, as
	 * with the provider context passed by FacebookAuthListener.
	 */
	public static void startFriendList(Context context, ZCalendar calendar, int platform, boolean openEventList) {
		Intent intent = new Intent(context, FriendListActivity.class);
		// The extras carry the platform code, the target calendar and whether to open the event
		// list afterwards; the ZCalendar extra must be Serializable or Parcelable for putExtra to
		// accept it.
		intent.putExtra("ThirdPlatform", platform);
		intent.putExtra("calendar", calendar);
		intent.putExtra("openEventList", openEventList);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * The calendars list may be changed in place: an empty list gets one calendar loaded for the
	 * signed-in Facebook user.
	 */
	public static void importFromFacebook(final FragmentActivity activity, final ZCalendar baseCalendar, List<ZCalendar> calendars, boolean openEventList) {
	    final FacebookProvider provider = (FacebookProvider) ShareManager.getProvider(activity, "Facebook");
	    String facebookUid = provider.getAccount().getValue("user_id");
	    // Runs when the provider is not authorized, or when no user_id is stored. The listener is
	    // set before authorize() so that a successful login reaches FacebookAuthListener, which
	    // then opens the friend list with platform 1.
	    if (!provider.isAuthorized() || facebookUid == null) {
            provider.setAuthorizeActivity(CustomAuthorizeActivity.class);
            provider.setListener(new FacebookAuthListener(baseCalendar, openEventList));
            ShareOptions options = new ShareOptions();
            options.permissions = new String[] {"read_friendlists", "friends_birthday", "friends_photos", "publish_actions"};
            provider.authorize(options);
            EventLogger.logKeyValue("子日历账号绑定", "授权请求", "Facebook");
	    } else {
	        // getSetting returns Object, so it is cast to String. TextUtils.isEmpty treats both
	        // null and "" as not bound.
	        Object boundFacebookUid = baseCalendar.getSetting("facebook_uid");
	        if (TextUtils.isEmpty((String) boundFacebookUid)) {
	            // With no valid Facebook calendar to offer, the chooser gets one built from the
	            // "com.facebook" prefix joined with the account's user_id.
	            if (calendars.isEmpty()) {
                    ZCalendar facebookCalendar = CalendarShareUtils.loadCalendar(activity, CalendarShareUtils.joinKey("com.facebook", facebookUid));
                    calendars.add(facebookCalendar);
	            }
	            
                //弹出选择界面
                AccountSelectorDialog asf = AccountSelectorDialog.newInstance(calendars, baseCalendar, 1);
                asf.show(activity.getSupportFragmentManager(), "AccountSelectorFragmentDialog");
	        } else {
	            // The base calendar is already bound to a Facebook account, so the chooser is
	            // skipped.
	            startFriendList(activity, baseCalendar, 1, openEventList);
	        }
	    }
	}

    /**
     * Opens the friend list with platform 3, the code the contacts row uses, and makes no
     * authorization check.
     */
    public static void startContactsImport(FragmentActivity activity, ZCalendar baseCalendar, boolean openEventList) {
		startFriendList(activity, baseCalendar, 3, openEventList);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null inflater leaves the fragment with no view.
		if (inflater == null) {
			return null;
		}
		
		rootView = inflater.inflate(R.layout.calendar_setting_for_birthday, container, false);

		// Created on first use so that isRecentlyImported can call containsKey without a null
		// check.
		if (FriendListActivity.handledKeys == null) {
		    FriendListActivity.handledKeys = new HashMap<String, Boolean>();
		}
		
		// The key is the platform prefix joined directly to the calendar uid, with no separator.
		// ImportClickListener builds the same key.
		if (isRecentlyImported("com.renren" + calendar.uid)) {
		    rootView.findViewById(R.id.renren_progress).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.renren_text)).setText(getString(R.string.birthday_importing));
		} else {
			updateImportLabel(0);
		}

		if (isRecentlyImported("com.facebook" + calendar.uid)) {
		    rootView.findViewById(R.id.facebook_progress).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.facebook_text)).setText(getString(R.string.birthday_importing));
		} else {
			updateImportLabel(1);
		}

		// One listener serves all three rows and tells them apart by view id.
		View.OnClickListener clickListener = new ImportClickListener(this);
		View renren = rootView.findViewById(R.id.import_renren);
		renren.setOnClickListener(clickListener);
		View facebook = rootView.findViewById(R.id.import_facebook);
		facebook.setOnClickListener(clickListener);
		contactsButton = rootView.findViewById(R.id.import_contacts);
		contactsButton.setOnClickListener(clickListener);
	
		ContactsBirthdayHelper.updateNewFlag(getActivity(), contactsButton);

		// Listen for import progress updates
    	LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        // Null only after onDestroyView has run.
        if (importStatusReceiver == null) {
            importStatusReceiver = new ImportBroadcastReceiver(this);
        }
        // These action strings must match the senders character for character, or no broadcast
        // arrives.
        IntentFilter intentFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH");
        intentFilter.addAction("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START");
        intentFilter.addAction("com.torvonix.android.zdcalendar.action.UPDATE_RELATIONSHIP");
        lbm.registerReceiver(importStatusReceiver, intentFilter);

		return rootView;
	}

	/**
	 * Returns the stored flag, or false when the key is absent; a key mapped to false counts as
	 * not imported.
	 */
	static boolean isRecentlyImported(String calendarUid) {
		return FriendListActivity.handledKeys.containsKey(calendarUid) ? FriendListActivity.handledKeys.get(calendarUid) : false;
	}

	/**
	 * Code 1 selects the Facebook row; every other value, including the 0 that onCreateView
	 * passes, selects the Renren row.
	 */
	public void updateImportLabel(int platform) {
		switch (platform) {
		case 1 :
			rootView.findViewById(R.id.facebook_progress).setVisibility(View.GONE);
			TextView textView = (TextView) rootView.findViewById(R.id.facebook_text);
			String platformCalendarId = (String) calendar.getSetting("facebook_uid");
			if (TextUtils.isEmpty(platformCalendarId)) {
				textView.setText(getString(R.string.import_birthday_from_facebook));
			} else {
				ZCalendar platformCalendar = calendarManager.getByUid(platformCalendarId);
				// The bound uid points to a calendar no longer in the store. The setting is
				// cleared and synced, and the row falls back to the import prompt.
				if (platformCalendar == null) {
					calendar.putSetting("facebook_uid", null);
					calendarManager.updateWithSync(calendar);
					textView.setText(getString(R.string.import_birthday_from_facebook));
				} else {
	                // The nickname is read from the third-party object stored under the same uid
	                // that the setting holds.
	                String nickname = platformCalendar.getThirdParty().getObject(platformCalendarId).getString("user_name");
					textView.setText(nickname);
				}
			}
			break;
		default :
	        rootView.findViewById(R.id.renren_progress).setVisibility(View.GONE);
			textView = (TextView) rootView.findViewById(R.id.renren_text);
			platformCalendarId = (String) calendar.getSetting("renren_uid");
			if (TextUtils.isEmpty(platformCalendarId)) {
				textView.setText(getString(R.string.import_birthday_from_renren));
			} else {
				ZCalendar platformCalendar = calendarManager.getByUid(platformCalendarId);
				if (platformCalendar == null) {
					calendar.putSetting("renren_uid", null);
					calendarManager.updateWithSync(calendar);
					textView.setText(getString(R.string.import_birthday_from_renren));
				} else {
	                String nickname = platformCalendar.getThirdParty().getObject(platformCalendarId).getString("user_name");
					textView.setText(nickname);
				}
			}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        
        // unregisterReceiver
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        // The null check makes a second call a no-op, because the field is cleared right after
        // unregistering.
        if (importStatusReceiver != null) {
            lbm.unregisterReceiver(importStatusReceiver);
            importStatusReceiver = null;
        }
	}
	
}

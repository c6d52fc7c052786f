/*
 * Runs the in-window guide cards that offer to enable the birthday, Google and menstrual-cycle
 * calendars. createGuideView inflates one card into the guide_container area, fills it for the
 * named calendar and attaches listener classes that call back into this object's fields and
 * methods. Those calls update the calendar store and send local CALENDAR_CHANGED broadcasts.
 * markGuideShown clears the per-calendar ShouldShowGuide_ preference, which shouldShowGuide and
 * hasGuidesToShow read. The menstrual-cycle path keeps a copy of its calendar so that closing the
 * guide can detect unsaved edits.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.friends.FriendListActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class GuideManager {
	/**
	 * Platform name passed to ShareManager. createGuideView sets it to Facebook for the birthday
	 * card.
	 */
	String platformName;
	/**
	 * Taken from the activity's application context in the constructor. Store access, broadcasts
	 * and strings in this class all go through it.
	 */
	Context context;
	Window window;
	FragmentActivity activity;
	Dialog dialog;
	/**
	 * Copy of mcCalendar taken in showMcConfigure, which hasUnsavedMcChanges compares against
	 * mcCalendar.
	 */
	ZCalendar savedCalendar;
	/**
	 * Set only in showMcConfigure, so saveMcCalendar depends on that method having run first.
	 */
	ZCalendar mcCalendar;
	/**
	 * Stored by BirthdayAuthorizeListener after it starts authorization.
	 */
	ShareManager shareManager;
	/**
	 * getBirthdayText, createGuideView and AuthorizeCallback each branch on whether this is null.
	 */
	Event birthdayEvent;
	boolean guideShown;

	public GuideManager(Window window, FragmentActivity activity) {
		this.window = window;
		this.activity = activity;
		this.context = this.activity.getApplicationContext();
	}
	
	/**
	 * Shows the confirm icon and hides the close icon; createGuideView calls this once a birthday
	 * event is set.
	 */
	static void showConfirmOnly(View view) {
		View confirmView = view.findViewById(R.id.confirm);
		View closeView = view.findViewById(R.id.close);
		confirmView.setVisibility(View.VISIBLE);
		closeView.setVisibility(View.GONE);
	}

	/**
	 * Loads the birthday calendar by the uid that markGuideShown pairs with Birthday, then sets
	 * status 0 and a fresh update time. It saves with sync, resets the stored time to 0 only if
	 * that save reports success, and broadcasts action 2 with the calendar.
	 */
	ZCalendar enableBirthdayCalendar() {
		CalendarStore calendarStore = DataProviders.getCalendarStore(context);
		ZCalendar calendar = calendarStore.getByUid("000000000000000000000000000000c04");
		calendar.status = 0;
		calendar.updateTime = TimeUtils.now();
		if (calendarStore.updateWithSync(calendar)) {
			calendarStore.updateTime(calendar.uid, 0L);
		}
		Intent calendarChanged = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
		calendarChanged.putExtra("CalendarHandleAction", 2);
		calendarChanged.putExtra("calendar", calendar);
		LocalBroadcastManager.getInstance(context).sendBroadcast(calendarChanged);
		return calendar;
	}

	/**
	 * Builds the birthday button label: the mybirthday prefix plus the formatted date, or
	 * guide_birthday3 when no birthday event is set.
	 */
	final String getBirthdayText() {
		String birthday;
		if (birthdayEvent != null) {
			LunarCalendar birthdayLunar = new LunarCalendar(birthdayEvent.startDate);
			boolean isLunarBirthday = birthdayEvent.ignoreYear > 0;
			// Two flags pick one of four formats. Lunar with ignoreYear above 0 gives the lunar
			// month and day, and lunar otherwise gives the full lunar date. Non-lunar with
			// ignoreYear above 0 formats startDate as month-day, and non-lunar otherwise uses
			// formatLunarDate.
			String birthdayTimeText = birthdayEvent.lunar ? 
					(isLunarBirthday ? CalendarUtils.getLunarMonthDayWithRun(context, birthdayLunar)
					: CalendarUtils.formatLunarWithRun(context, birthdayLunar, false)) : (isLunarBirthday ? DateTimeUtils.formatDate(birthdayEvent.startDate,
							context.getString(R.string.time_format_mm_dd))
					: CalendarUtils.formatLunarDate(context, birthdayLunar));
            birthday = context.getString(R.string.mybirthday) + birthdayTimeText;
		} else {
			birthday = context.getString(R.string.guide_birthday3);
		}
		return birthday;
	}

	/**
	 * Removes any earlier card first, so only one card is shown at a time.
	 */
	private void showInGuideContainer(View view) {
		ViewGroup container = (ViewGroup) window.findViewById(R.id.guide_container);
		container.removeAllViews();
		container.addView(view);
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates the guide_container ViewStub the first time it is called; later calls find the
	 * already inflated view. The card is inflated with attachToRoot false, so it uses the
	 * container only for layout parameters and showInGuideContainer adds it.
	 */
	private View inflateGuideView() {
		View container = window.findViewById(R.id.guide_container);
		if (container instanceof ViewStub) {
			container = ((ViewStub)container).inflate();
		}
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		return layoutInflater.inflate(R.layout.guide_calendar, (ViewGroup) container, false);
	}

	/**
	 * The save, don't-save and cancel choices each go to their own listener. The dialog is
	 * cancelable and is dismissed by a touch outside it.
	 */
	void showSaveBirthdayDialog() {
		Dialog saveDialog = DialogFactory.createBuilder(activity)
				.setCancelable(true)
				.setMessage(R.string.is_save_calendar)
				.setPositiveButton(R.string.baocun, new BirthdayConfirmListener(this))
				.setNeutralButton(R.string.not_save, new BirthdayDisableDialogListener(this))
				.setNegativeButton(R.string.cancel, new CancelBirthdayListener(this))
				.create();
		saveDialog.setCanceledOnTouchOutside(true);
		saveDialog.show();
	}

	/**
	 * Hides the guide content and inflates the MC settings stub on first use. It loads the MC
	 * calendar by uid and keeps a copy before MenstrualSettingFragment can edit it, then adds that
	 * fragment into fragment_dialog. commit() is asynchronous, so the fragment appears after this
	 * method returns.
	 */
	void showMcConfigure() {
		window.findViewById(R.id.guide_content).setVisibility(View.INVISIBLE);
		View view = window.findViewById(R.id.guide_configure_mc);
		if (view instanceof ViewStub) {
			view = ((ViewStub) view).inflate();
		}
		view.setVisibility(View.VISIBLE);
		view.findViewById(R.id.menstruation_close).setOnClickListener(new MenstruationCloseListener(this));
		mcCalendar = DataProviders.getCalendarStore(context).getByUid("000000000000000000000000000000c05");
		// Copy kept to detect unsaved changes on close
		savedCalendar = mcCalendar.copy();
		MenstrualSettingFragment settingsFragment = MenstrualSettingFragment.newInstance(mcCalendar);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_dialog, settingsFragment);
		transaction.commit();
		view.findViewById(R.id.ok).setOnClickListener(new McDismissClickListener(this));
	}

	/**
	 * True only after showMcConfigure has inflated the stub and the edited calendar differs from
	 * the saved copy. Before that the view is absent or still a ViewStub, and the result is false.
	 */
	boolean hasUnsavedMcChanges() {
		View view = window.findViewById(R.id.guide_configure_mc);
		return view != null && !(view instanceof ViewStub) && !ZCalendar.isSame(mcCalendar, savedCalendar);
	}

	/**
	 * Same three-choice prompt as showSaveBirthdayDialog, but wired to the MC listeners.
	 */
	void showSaveMcCalendarDialog() {
		Dialog saveDialog = DialogFactory.createBuilder(activity)
				.setCancelable(true)
				.setMessage(R.string.is_save_calendar)
				.setPositiveButton(R.string.baocun, new McDismissDialogListener(this))
				.setNeutralButton(R.string.not_save, new McNeverShowListener(this))
				.setNegativeButton(R.string.cancel, new CancelDialogListener(this))
				.create();
		saveDialog.setCanceledOnTouchOutside(true);
		saveDialog.show();
	}

	/**
	 * Follows the same steps as enableBirthdayCalendar for mcCalendar, but broadcasts action 0
	 * instead of 2.
	 */
	void saveMcCalendar() {
		mcCalendar.status = 0;
		mcCalendar.updateTime = TimeUtils.now();
		CalendarStore calendarStore = DataProviders.getCalendarStore(context);
		if (calendarStore.updateWithSync(mcCalendar)) {
			calendarStore.updateTime(mcCalendar.uid, 0L);
		}
		Intent calendarChanged = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
		calendarChanged.putExtra("CalendarHandleAction", 0);
		calendarChanged.putExtra("calendar", mcCalendar);
		LocalBroadcastManager.getInstance(context).sendBroadcast(calendarChanged);
	}

    /**
     * Builds, shows and returns the card for Birthday, GoogleCalendar or MC. Any other name shows
     * nothing and returns null.
     */
    public final View createGuideView(String calendarName) {
		View view = null;
		if ("Birthday".equals(calendarName)) {
            Locale.getDefault().getCountry();
            // The birthday card always uses Facebook. BirthdayAuthorizeListener reads this field
            // for authorization and for its analytics label.
            platformName = "Facebook";

			view= inflateGuideView();

            ImageView iconView = (ImageView) view.findViewById(R.id.guide_icon);
            ImageView closeView = (ImageView) view.findViewById(R.id.close);
            ImageView confirmView = (ImageView) view.findViewById(R.id.confirm);
            TextView textView1 = (TextView) view.findViewById(R.id.guide_text1);
            TextView textView2 = (TextView) view.findViewById(R.id.guide_text2);
			Button buttonAgreeSync = (Button) view.findViewById(R.id.guide_button1);
			Button buttonPickBirthday = (Button) view.findViewById(R.id.guide_button2);
			Button buttonEnable = (Button) view.findViewById(R.id.guide_button_extra);

			iconView.setImageResource(R.drawable.guide_birthday);
			textView1.setText(context.getString(R.string.guide_birthday1));
			textView2.setVisibility(View.GONE);
			buttonAgreeSync.setBackgroundResource(R.drawable.birthday1);
			String platformText = context.getString(R.string.facebook);
			// The same guide_birthday2 template labels both this button and the contacts button,
			// each with a different platform name.
			buttonAgreeSync.setText(context.getString(R.string.guide_birthday2, platformText));
			buttonPickBirthday.setBackgroundResource(R.drawable.birthday2);
			buttonPickBirthday.setText(getBirthdayText());
			buttonPickBirthday.setVisibility(View.VISIBLE);

			guideShown = false;
			buttonEnable.setBackgroundResource(R.drawable.birthday1);
			buttonEnable.setText(context.getString(R.string.guide_birthday2, context.getString(R.string.contacts)));
			buttonEnable.setVisibility(View.VISIBLE);
			
			// Once a birthday is set, the card shows confirm instead of close.
			if (birthdayEvent != null) {
				showConfirmOnly(view);
			}
			
			buttonAgreeSync.setOnClickListener(new BirthdayAuthorizeListener(this));
			buttonEnable.setOnClickListener(new EnableBirthdayListener(this));
			buttonPickBirthday.setOnClickListener(new BirthdayPickerOpenListener(this, view, buttonPickBirthday));
			closeView.setOnClickListener(new BirthdayToggleListener(this));
			confirmView.setOnClickListener(new BirthdayEditSaveListener(this));
			showInGuideContainer(view);
		} else if ("GoogleCalendar".equals(calendarName)) {
			view = inflateGuideView();

			final ImageView iconView = (ImageView) view.findViewById(R.id.guide_icon);
            ImageView closeView = (ImageView) view.findViewById(R.id.close);
            TextView textView1 = (TextView) view.findViewById(R.id.guide_text1);
            TextView textView2 = (TextView) view.findViewById(R.id.guide_text2);
            Button buttonAgreeSync = (Button) view.findViewById(R.id.guide_button1);
            Button buttonUnSync = (Button) view.findViewById(R.id.guide_button2);

            iconView.setImageResource(R.drawable.guide_google);
            textView1.setText(context.getString(R.string.guide_google1));
            textView2.setText(context.getString(R.string.guide_google2));
            textView2.setVisibility(View.VISIBLE);
            buttonAgreeSync.setText(context.getString(R.string.guide_google3));
            buttonUnSync.setVisibility(View.GONE);

			buttonAgreeSync.setOnClickListener(new EnableGoogleCalendarListener(this));
			closeView.setOnClickListener(new DisableGoogleCalendarListener(this));

			showInGuideContainer(view);
		} else if ("MC".equals(calendarName)) {
			view= inflateGuideView();

			ImageView iconView = (ImageView) view.findViewById(R.id.guide_icon);
            ImageView closeView = (ImageView) view.findViewById(R.id.close);
            TextView textView1 = (TextView) view.findViewById(R.id.guide_text1);
            TextView textView2 = (TextView) view.findViewById(R.id.guide_text2);
			Button buttonEnable = (Button) view.findViewById(R.id.guide_button1);
			Button buttonEnableMc = (Button) view.findViewById(R.id.guide_button2);

			iconView.setImageResource(R.drawable.guide_menstruation);
			textView1.setText(context.getString(R.string.guide_menstruation1));
			textView2.setVisibility(View.VISIBLE);
			textView2.setText(context.getString(R.string.guide_menstruation2));
			buttonEnable.setBackgroundResource(R.drawable.menstruation);
			buttonEnable.setText(context.getString(R.string.guide_menstruation3));
			buttonEnableMc.setVisibility(View.GONE);

			buttonEnable.setOnClickListener(new PeriodEnableListener(this));
			closeView.setOnClickListener(new GuideMenstruationCloseListener(this));
			
			showInGuideContainer(view);
		}
		return view;
	}

	/**
	 * Clears and hides the container. If guide_container is still an uninflated ViewStub, nothing
	 * happens.
	 */
	public final void hideGuide() {
		View view = window.findViewById(R.id.guide_container);
		if (view instanceof ViewGroup) {
			ViewGroup container = (ViewGroup) view;
			container.removeAllViews();
			container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Turns a guide off permanently by writing false under ShouldShowGuide_ plus the name, and
	 * commit() writes it synchronously. When isCancel is true it also broadcasts action 1 with the
	 * calendar's uid. An unrecognized name puts a null uid in that intent.
	 */
	public final void markGuideShown(String calendarName, boolean isCancel) {
		String showGuideKey = "ShouldShowGuide_" + calendarName;
		GlobalPrefs.getGlobalPrefs(context).edit().putBoolean(showGuideKey, false).commit();
		
		String uid = null;
		if ("Birthday".equals(calendarName)) {
			uid = "000000000000000000000000000000c04";
		} else if ("GoogleCalendar".equals(calendarName)) {
			uid = "000000000000000000000000000000c03";
		} else if ("MC".equals(calendarName)) {
			uid = "000000000000000000000000000000c05";
		}
		if (isCancel) {
			Intent calendarChanged = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
			calendarChanged.putExtra("CalendarHandleAction", 1);
			calendarChanged.putExtra("CalendarUid", uid);
			LocalBroadcastManager.getInstance(context).sendBroadcast(calendarChanged);
		}
	}

	/**
	 * True only if some calendar has status 2 and at least one of the three guides is still
	 * enabled. For example, one status-2 calendar plus an MC flag that was never written (default
	 * true) gives true.
	 */
	public final boolean hasGuidesToShow() {
		CalendarStore calendarStore = DataProviders.getCalendarStore(context);
		List<ZCalendar> calendars = calendarStore.getByStatus(new int[]{2});
		return !calendars.isEmpty() && (shouldShowGuide("Birthday") 
				|| shouldShowGuide("GoogleCalendar") || shouldShowGuide("MC"));
	}

	/**
	 * A missing key defaults to true, so each guide stays enabled until markGuideShown stores
	 * false.
	 */
	public final boolean shouldShowGuide(String calendarName) {
		String showGuideKey = "ShouldShowGuide_" + calendarName;
		return GlobalPrefs.getGlobalPrefs(context).getBoolean(showGuideKey, true);
	}
	
    /**
     * Receives the results of authorizations started by BirthdayAuthorizeListener. As an inner
     * class it reads the outer context and birthdayEvent and calls the outer hideGuide and
     * markGuideShown.
     */
    final class AuthorizeCallback implements ShareListener {
    	
        @Override
        public final void onComplete(ShareManager shareManager, int action, Map<String, Object> res) {
            CalendarStore calendarStore = DataProviders.getCalendarStore(context);
            ZCalendar calendar = calendarStore.getByUid("000000000000000000000000000000c04");

            // Only action 1 from Facebook is handled. The birthday event is reported to the event
            // DAO, the friend list opens, the card is hidden and the Facebook sync starts on the
            // birthday calendar. The guide is then marked shown without the cancel broadcast.
            if (action == 1 && "Facebook".equals(shareManager.getPlatformName())) {
                if (birthdayEvent != null) {
                    DataProviders.getEventDao(context).onEventChanged(birthdayEvent);
                }
                Intent intent = new Intent(context, FriendListActivity.class);
                intent.putExtra("ThirdPlatform", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                hideGuide();
                CalendarHelper.startThirdPlatformSync(context, calendar, 1);
                EventLogger.logKeyValue("子日历账号绑定", "授权成功", "Facebook");
                markGuideShown("Birthday", false);
            }
        }

        @Override
        public final void onError(ShareManager socialManager, int action, Throwable t) {
            // A toast appears only for Facebook. Any other platform leaves msgResId at -1 and
            // shows nothing.
            int msgResId = -1;
            String platformName = socialManager.getPlatformName();
            if ("Facebook".equals(platformName)) {
                msgResId = R.string.facebook;
            }
            
            if (msgResId > 0) {
                ViewUtils.showToast(context, context.getString(msgResId) + context.getString(R.string.authorize) + context.getString(R.string.failed));
            }
        }

		@Override
		public final void onCancel() {
		}
    }
}

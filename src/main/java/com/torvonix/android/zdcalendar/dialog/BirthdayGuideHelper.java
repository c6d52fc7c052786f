/*
 * Builds the guide panels that a host window shows for enabling the Birthday, GoogleCalendar and
 * MC calendars, plus the menstruation configuration step and its save prompts. createGuideView
 * inflates one shared layout into the window's guide_container, fills it per calendar name, and
 * attaches listener objects. Each listener receives this helper and works through its
 * package-private fields, as BirthdayBindClickListener does with platform and shareManager.
 * Dismissed guides are remembered per name in CalendarSettings, and calendar saves are followed by
 * CALENDAR_CHANGED intents.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.share.ShareApplicationProvider;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.CalendarSettings;
import com.torvonix.android.zdcalendar.util.CommonUtil;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.List;
import java.util.Locale;

public final class BirthdayGuideHelper {
	
	/**
	 * Application context taken from the activity; used for the calendar store, strings, settings
	 * and inflation.
	 */
	Context context;
	FragmentActivity activity;

	/**
	 * Every view lookup here (guide_container, guide_content, guide_configure_mc) goes through
	 * this window, so the hosting layout must contain those ids.
	 */
	Window window;

	/**
	 * Assigned by BirthdayBindClickListener to the provider on which it started authorization.
	 */
	ShareApplicationProvider shareManager;
	/**
	 * Reset to false each time createGuideView builds the Birthday guide.
	 */
	boolean guideShown;
	Dialog dialog;

	/**
	 * 生日信息，如果没有则为null
	 */
	Event birthdayEvent;
	/**
	 * Copy taken in showMenstruationConfig before the config fragment is created;
	 * isMenstruationConfigChanged compares against it.
	 */
	ZCalendar originalMenstruationCalendar;
	/**
	 * The calendar passed to MenstruationConfigFragment.newInstance and later written by
	 * saveMenstruationCalendar; null until showMenstruationConfig runs.
	 */
	ZCalendar menstruationCalendar;
	
	/**
	 * Either "Renren" or "Facebook", chosen from the default locale when the Birthday guide is
	 * built; BirthdayBindClickListener reads it.
	 */
	String platform;

	public BirthdayGuideHelper(Window window, FragmentActivity activity) {
		this.window = window;
		this.activity = activity;
		this.context = this.activity.getApplicationContext();
	}

	/**
	 * Swaps the guide's close icon for the confirm icon; createGuideView calls it when a birthday
	 * is already known.
	 */
	static void showConfirmButton(View guideView) {
		View confirmButton = guideView.findViewById(R.id.confirm);
		View closeButton = guideView.findViewById(R.id.close);
		confirmButton.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.GONE);
	}

	/**
	 * Loads the calendar under the uid that dismissGuide maps to Birthday, sets status 0 and a
	 * fresh update time, and saves it with sync. The CALENDAR_CHANGED intent with action code 2 is
	 * sent even if the save fails.
	 */
	ZCalendar enableBirthdayCalendar() {
		CalendarStore store = DataProviders.getCalendarStore(context);
		ZCalendar calendar = store.getByUid("000000000000000000000000000000c04");
		calendar.status = 0;
		calendar.updateTime = TimeUtils.now();
		// The stored time for the uid is reset to 0L only when updateWithSync reports success.
		if (store.updateWithSync(calendar)) {
			store.updateTime(calendar.uid, 0L);
		}
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
		intent.putExtra("CalendarHandleAction", 2);
		intent.putExtra("calendar", calendar);
		android.support.v4.a.c.a(context).a(intent);
		return calendar;
	}
	
	/**
	 * Returns the guide_birthday3 text when no birthday is known; otherwise it returns mybirthday
	 * followed by a date. An ignoreYear of zero or less keeps the full lunar or solar date. A
	 * positive value drops the year: lunar dates are formatted from startDate with
	 * time_format_mm_dd, and solar dates with CalendarUtils.formatMonthDay. For example,
	 * ignoreYear 1 with lunar false gives mybirthday plus formatMonthDay's result.
	 */
	final String getBirthdayText() {
		String format, text;
		if (birthdayEvent != null) {
			LunarCalendar cd = new LunarCalendar(birthdayEvent.startDate);
			boolean isLunar = birthdayEvent.lunar;
			if (birthdayEvent.ignoreYear <= 0) {
				text = isLunar ? CalendarUtils.formatLunarDate(context, cd) : CommonUtil.formatDate(context, cd, false);
			} else {
				if (isLunar) {
					format = context.getString(R.string.time_format_mm_dd);
					text = DateTimeUtils.formatDate(birthdayEvent.startDate, format);
				} else {
					text = CalendarUtils.formatMonthDay(context, cd);
				}
			}
			text = context.getString(R.string.mybirthday) + text;
        } else {
        	text = context.getString(R.string.guide_birthday3);
        }
		return text;
	}

	/**
	 * Clears the container first so only the latest guide panel shows; the cast relies on
	 * inflateGuideView having already replaced the ViewStub.
	 */
	private void showGuide(View guideView) {
		ViewGroup container = (ViewGroup) window.findViewById(R.id.guide_container);
		container.removeAllViews();
		container.addView(guideView);
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * On first use guide_container is still a ViewStub and is inflated in place. The guide layout
	 * is inflated against it for layout params but left unattached, because showGuide adds it.
	 */
	private View inflateGuideView() {
		View container = window.findViewById(R.id.guide_container);
		if (container instanceof ViewStub) {
			container = ((ViewStub) container).inflate();
		}
		View guideView = LayoutInflater.from(context).inflate(R.layout.guide_calendar, (ViewGroup) container, false);
		return guideView;
	}

	/**
	 * Three-way save prompt for the birthday step; each button listener receives this helper, and
	 * back or an outside touch cancels it.
	 */
	void showBirthdaySavePrompt() {
		BirthdaySaveListener saveListener = new BirthdaySaveListener(this);
		BirthdayNotSaveListener notSaveListener = new BirthdayNotSaveListener(this);
		BirthdayCancelListener cancelListener = new BirthdayCancelListener(this);
		Dialog prompt = AlertDialogBuilder.of(activity).setCancelable(true).setMessage(R.string.is_save_calendar)
				.setPositiveButton(R.string.baocun, saveListener).setNeutralButton(R.string.not_save, notSaveListener)
				.setNegativeButton(R.string.cancel, cancelListener).create();
		prompt.setCanceledOnTouchOutside(true);
		prompt.show();
	}

	void showMenstruationConfig() {
		window.findViewById(R.id.guide_content).setVisibility(View.INVISIBLE);
		View configView = window.findViewById(R.id.guide_configure_mc);
		// Inflated from its stub only once; isMenstruationConfigChanged treats that inflated state
		// as the sign this step has run.
		if (configView instanceof ViewStub) {
			configView = ((ViewStub) configView).inflate();
		}
		configView.setVisibility(View.VISIBLE);
		configView.findViewById(R.id.menstruation_close).setOnClickListener(new McConfigCloseListener(this));
		menstruationCalendar = DataProviders.getCalendarStore(context).getByUid("000000000000000000000000000000c05");
		// 保留一份原始数据，用于判断配置是否被修改
		originalMenstruationCalendar = menstruationCalendar.copy();
		MenstruationConfigFragment fragment = MenstruationConfigFragment.newInstance(menstruationCalendar);
		// The fragment is placed into R.id.fragment_dialog through the transaction returned by
		// activity.a().a(); the ok listener is wired after that.
		android.support.v4.app.w transaction = activity.a().a();
		transaction.a(R.id.fragment_dialog, fragment);
		transaction.b();
		configView.findViewById(R.id.ok).setOnClickListener(new McConfigOkListener(this));
	}

	/**
	 * False while guide_configure_mc is absent or still an uninflated ViewStub; otherwise true
	 * when ZCalendar.isSame finds the edited calendar differs from the snapshot.
	 */
	boolean isMenstruationConfigChanged() {
		View configView = window.findViewById(R.id.guide_configure_mc);
		return configView != null && !(configView instanceof ViewStub)
				&& !ZCalendar.isSame(menstruationCalendar, originalMenstruationCalendar);
	}

	/**
	 * Same dialog shape as showBirthdaySavePrompt, with the Mc listeners for the menstruation
	 * step.
	 */
	void showMenstruationSavePrompt() {
		McSaveListener saveListener = new McSaveListener(this);
		McNotSaveListener notSaveListener = new McNotSaveListener(this);
		McCancelListener cancelListener = new McCancelListener(this);
		Dialog prompt = AlertDialogBuilder.of(activity).setCancelable(true).setMessage(R.string.is_save_calendar)
				.setPositiveButton(R.string.baocun, saveListener).setNeutralButton(R.string.not_save, notSaveListener)
				.setNegativeButton(R.string.cancel, cancelListener).create();
		prompt.setCanceledOnTouchOutside(true);
		prompt.show();
	}

	/**
	 * Mirrors enableBirthdayCalendar for menstruationCalendar, but the intent carries action code
	 * 0 instead of 2. Requires showMenstruationConfig to have loaded the calendar first.
	 */
	void saveMenstruationCalendar() {
		menstruationCalendar.status = 0;
		menstruationCalendar.updateTime = TimeUtils.now();
		CalendarStore store = DataProviders.getCalendarStore(context);
		if (store.updateWithSync(menstruationCalendar)) {
			store.updateTime(menstruationCalendar.uid, 0L);
		}
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
		intent.putExtra("CalendarHandleAction", 0);
		intent.putExtra("calendar", menstruationCalendar);
		android.support.v4.a.c.a(context).a(intent);
	}

	/**
	 * Builds and shows the guide for Birthday, GoogleCalendar or MC and returns its view; any
	 * other name returns null and leaves the container untouched.
	 */
	public final View createGuideView(String calendarName) {
		View guideView = null;
		if ("Birthday".equals(calendarName)) {
			Locale locale = Locale.getDefault();
			// The country match ignores case, so a locale whose country is "cn" or "CN" selects
			// Renren and every other country selects Facebook.
			if ("CN".equalsIgnoreCase(locale.getCountry())) {
				platform = "Renren";
			} else {
				platform = "Facebook";
			}
			
			guideView = inflateGuideView();
			
			ImageView iconView = (ImageView) guideView.findViewById(R.id.guide_icon);
			ImageView closeButton = (ImageView) guideView.findViewById(R.id.close);
			ImageView confirmButton = (ImageView) guideView.findViewById(R.id.confirm);
			TextView topTextView = (TextView) guideView.findViewById(R.id.guide_text1);
			TextView bottomTextView = (TextView) guideView.findViewById(R.id.guide_text2);
			Button button1 = (Button) guideView.findViewById(R.id.guide_button1);
			Button button2 = (Button) guideView.findViewById(R.id.guide_button2);
			Button button3 = (Button) guideView.findViewById(R.id.guide_button_extra);

			iconView.setImageResource(R.drawable.guide_birthday);
			topTextView.setText(context.getString(R.string.guide_birthday1));
			bottomTextView.setVisibility(View.GONE);
			
			button1.setBackgroundResource(R.drawable.birthday1);
			int string = "Facebook".equals(platform) ? R.string.facebook
					: "Renren".equals(platform) ? R.string.renren : 0;
			String name = context.getString(string);
			button1.setText(context.getString(R.string.guide_birthday2, name));
			
            button2.setBackgroundResource(R.drawable.birthday2);
            button2.setText(getBirthdayText());
			button2.setVisibility(View.VISIBLE);
			guideShown = false;
            
			// The extra button reuses the guide_birthday2 pattern, filled with the contacts string
			// instead of a platform name.
			button3.setBackgroundResource(R.drawable.birthday1);
			String contacts = context.getString(R.string.contacts);
			button3.setText(context.getString(R.string.guide_birthday2, contacts));
			button3.setVisibility(View.VISIBLE);
			
			if (birthdayEvent != null) {
				showConfirmButton(guideView);
			}
			
			button1.setOnClickListener(new BirthdayBindClickListener(this));
			button3.setOnClickListener(new BirthdayContactsListener(this));

			button2.setOnClickListener(new BirthdayButtonListener(this, guideView, button2));
			closeButton.setOnClickListener(new BirthdayCloseListener(this));
			confirmButton.setOnClickListener(new BirthdayConfirmListener(this));
			
			showGuide(guideView);
		} else if ("GoogleCalendar".equals(calendarName)) {
			guideView = inflateGuideView();
			
			ImageView iconView = (ImageView) guideView.findViewById(R.id.guide_icon);
			ImageView closeButton = (ImageView) guideView.findViewById(R.id.close);
			TextView topTextView = (TextView) guideView.findViewById(R.id.guide_text1);
			TextView bottomTextView = (TextView) guideView.findViewById(R.id.guide_text2);
			Button button1 = (Button) guideView.findViewById(R.id.guide_button1);
			Button button2 = (Button) guideView.findViewById(R.id.guide_button2);

			iconView.setImageResource(R.drawable.guide_google);
			topTextView.setText(context.getString(R.string.guide_google1));
			bottomTextView.setText(context.getString(R.string.guide_google2));
			bottomTextView.setVisibility(View.VISIBLE);

			button1.setText(context.getString(R.string.guide_google3));
			button2.setVisibility(View.GONE);
			
			button1.setOnClickListener(new GoogleBindListener(this));

			closeButton.setOnClickListener(new GoogleCloseListener(this));
			
			showGuide(guideView);
		} else if ("MC".equals(calendarName)) {
			guideView = inflateGuideView();
			
			ImageView iconView = (ImageView) guideView.findViewById(R.id.guide_icon);
			ImageView closeButton = (ImageView) guideView.findViewById(R.id.close);
			TextView topTextView = (TextView) guideView.findViewById(R.id.guide_text1);
			TextView bottomTextView = (TextView) guideView.findViewById(R.id.guide_text2);
			
			Button button1 = (Button) guideView.findViewById(R.id.guide_button1);
			Button button2 = (Button) guideView.findViewById(R.id.guide_button2);

			iconView.setImageResource(R.drawable.guide_menstruation);
			topTextView.setText(context.getString(R.string.guide_menstruation1));
			bottomTextView.setVisibility(View.VISIBLE);
			bottomTextView.setText(context.getString(R.string.guide_menstruation2));
			button1.setBackgroundResource(R.drawable.menstruation);
			button1.setText(context.getString(R.string.guide_menstruation3));
			button2.setVisibility(View.GONE);
			
			button1.setOnClickListener(new MenstruationBindListener(this));

			closeButton.setOnClickListener(new MenstruationGuideCloseListener(this));
			
			showGuide(guideView);
		}
		return guideView;
	}

	/**
	 * A ViewStub is not a ViewGroup, so nothing happens if the guide container was never inflated.
	 */
	public final void hideGuide() {
		View container = window.findViewById(R.id.guide_container);
		if (container instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) container;
			viewGroup.removeAllViews();
			viewGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * commit writes the ShouldShowGuide_ flag synchronously, so shouldShowGuide returns false for
	 * this name right afterwards. With refresh set, a CALENDAR_CHANGED intent with action code 1
	 * carries the matching uid, which stays null for an unrecognised name.
	 */
	public final void dismissGuide(String calendarName, boolean refresh) {
		String key = "ShouldShowGuide_" + calendarName;
		CalendarSettings.get(context).edit().putBoolean(key, false).commit();
		String uid = null;
		if ("Birthday".equals(calendarName)) {
			uid = "000000000000000000000000000000c04";
		} else if ("GoogleCalendar".equals(calendarName)) {
			uid = "000000000000000000000000000000c03";
		} else if ("MC".equals(calendarName)) {
			uid = "000000000000000000000000000000c05";
		}
		if (refresh) {
			Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
			intent.putExtra("CalendarHandleAction", 1);
			intent.putExtra("CalendarUid", uid);
			android.support.v4.a.c.a(context).a(intent);
		}
	}

	/**
	 * Returns false when getByStatus finds no calendar with status 2; otherwise returns true if
	 * any of the three guides has not been dismissed.
	 */
	public final boolean shouldShowAnyGuide() {
		CalendarStore store = DataProviders.getCalendarStore(context);

		List<ZCalendar> list = store.getByStatus(new int[] {2});
		if (list.isEmpty()) {
			return false;
		} else {
			return shouldShowGuide("Birthday") || shouldShowGuide("GoogleCalendar")
					            || shouldShowGuide("MC");
		}
	}

	/**
	 * Defaults to true, so a guide counts as pending until dismissGuide stores false for its name.
	 */
	public final boolean shouldShowGuide(String calendarName) {
		String key = "ShouldShowGuide_" + calendarName;
		return CalendarSettings.get(context).getBoolean(key, true);
	}
}

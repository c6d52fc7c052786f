/*
 * Shows the detail page for one calendar instance: a header with a cover area, a title, a
 * next-time line and a days-after label, a card list under it, and edit, delete and back actions.
 * onCreate reads the instance and an optional clock from the intent, resolves the calendar and
 * looks up the header views, then calls refreshDetail to fill them. refreshDetail runs again when
 * the editor returns result code 1. Events whose calendar uid is the empty string take the clock
 * branch, with a cached or asynchronously loaded cover and recommendation cards; other events show
 * a fixed background. Delete asks for confirmation in a dialog, removes the event, broadcasts the
 * change and leaves through goBack, which may reopen the main screen first.
 */
package com.torvonix.android.zdcalendar.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.zdcalendar.BirthdayEventListActivity;
import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.EventListActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventDao;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.live.callback.DataCallback;
import com.torvonix.android.zdcalendar.live.cards.CardListAdapter;
import com.torvonix.android.zdcalendar.live.data.CardInfo;
import com.torvonix.android.zdcalendar.live.logic.ClockEntryLoader;
import com.torvonix.android.zdcalendar.live.recommend.RecommendCardManager;
import com.torvonix.android.zdcalendar.live.recommend.RepeatTextFormatter;
import com.torvonix.android.zdcalendar.live.util.CachedBitmap;
import com.torvonix.android.zdcalendar.live.util.DayLabels;
import com.torvonix.android.zdcalendar.live.util.ImageLoader;
import com.torvonix.android.zdcalendar.live.util.LiveUtils;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.live.view.AbsInfoCardView;
import com.torvonix.android.zdcalendar.live.view.ObservableListView;
import com.torvonix.android.zdcalendar.live.view.RecyclableImageView;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateFormatter;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdclock.e.defaults.ClockUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener for the edit, delete and back views; the placeholder
 * image gets a separate listener in onCreate.
 */
public class DefaultDetailActivity extends FragmentActivity implements
		View.OnClickListener {

	TextView imageText;
	private TextView alarmTitleText;

	/**
	 * Set in onCreate when the event's calendar uid equals the empty string; it selects the clock
	 * branch of refreshDetail and disables the edit button there.
	 */
	private boolean isDefaultEvent = false;
	ZCalendar calendar;
	Instance instance;
	Clock clock;
	private Button editButton;
	private Button deleteButton;
	/**
	 * Copied from the "where" intent extra, default 0; onCreate uses it only to pick the report
	 * prefix.
	 */
	private int where;

	/**
	 * coverImage shows the loaded cover, and animImage shows the default placeholder that is faded
	 * out once a cover arrives.
	 */
	DelayRecycleImageView coverImage;
	RecyclableImageView animImage;
	private ImageLoader coverCache;

	ObservableListView listView;
	private View headView;
	CardListAdapter listAdapter;
	/**
	 * Backing list for the card adapter; refreshDetail rebuilds it only in the default-event
	 * branch.
	 */
	List<CardInfo> items;

	ClockEntryLoader recommendLoader;

	/**
	 * Set when a cover download starts in refreshDetail and cleared by showCover.
	 */
	boolean loadingCover = false;

	/**
	 * The handler and the two listeners below are each built with this activity. Being in the same
	 * package, they can reach its package-private members such as onCoverLoaded, showCover and
	 * deleteEvent.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new DetailMessageHandler(this);

	DataCallback recommendListener = new DetailDataListener2(this);

	AbsInfoCardView.TextCallback cardListener = new CardActionListener(this);

	private com.torvonix.android.zdclock.logic.ClockLogic clockService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_content_detail);

		Intent inten = getIntent();
		// The "instance" extra is required: without it, or without its event, the activity
		// finishes at once and builds no views.
		instance = inten.getParcelableExtra("instance");

		// A clock passed in the intent takes priority over looking one up by the event's clockUid.
		Clock localClock = (Clock) inten.getSerializableExtra("clock");

		if (instance == null || instance.event == null) {
			finish();
			return;
		} else {
			clockService = LogicFactory.getAlarmLogic(DefaultDetailActivity.this);
			if (localClock == null) {
				clock = clockService.getClockByKey(instance.event.clockUid);
			} else {
				clock = localClock;
			}

			where = inten.getIntExtra("where", 0);
			this.recommendLoader = RecommendCardManager
					.getInstance(DefaultDetailActivity.this);

			// For default events that have tag parts for 100, onCreate sends a report that joins
			// category, entry and clock text with underscores. For example, parts "a" and "b" give
			// "a_b_" followed by clock.toString().
			if ("".equals(instance.event.calendarUid)) {
				isDefaultEvent = true;

				String[] protocol = LiveUtils.findTagParts(clock, 100);

				if (protocol != null) {
					String message = "";
					String cate = protocol[0];
					String entry = protocol[1];
					message += cate + "_" + entry + "_" + clock.toString();
					String event = "" + message;

					String prefix = where == 1 ? "" : "" ;
					ReportUtils.reportAlarmDetailAction(4, prefix + event);

				}
			}

			// This check comes after the report block, so a missing clock still finishes the
			// activity here. A clock that was found has its extras loaded by EventDao before any
			// view reads it.
			if (clock == null) {
				finish();
				return;
			} else {
				EventDao evtDao = new EventDao(DefaultDetailActivity.this);
				evtDao.loadExtras(clock);
			}
		}

		// loadCalendarInfo reads instance.event.calendarUid, so it must run after the checks
		// above.
		loadCalendarInfo();
		this.coverCache = ImageLoader.getInstance(this);

		this.headView = View.inflate(this, R.layout.listview_head_livedetail, null);

		View animLayout = this.headView.findViewById(R.id.live_content_detail_image_layout);

		ViewGroup.LayoutParams layout = animLayout.getLayoutParams();
		layout.width = DisplayInfo.getScreenWidth(this);
		// The header height is the screen width times 0.68333334, truncated by the int cast. For
		// example, a 720-pixel width gives 720 × 0.68333334 ≈ 492 pixels.
		layout.height = (int) (layout.width * 0.68333334F);
		animLayout.setLayoutParams(layout);

		coverImage = (DelayRecycleImageView) headView.findViewById(R.id.live_content_detail_image);
		animImage = (RecyclableImageView) headView.findViewById(R.id.live_content_detail_image_anim);
		animImage.setImageResource(R.drawable.live_detail_img_defaut);

		imageText = (TextView) headView.findViewById(R.id.image_anim_text);
		alarmTitleText = (TextView) headView.findViewById(R.id.alarm_clock_title);

		this.listView = ((ObservableListView) findViewById(R.id.recommend_list));
		// The header is added here, before refreshDetail calls setAdapter.
		this.listView.addHeaderView(this.headView);

		editButton = (Button) findViewById(R.id.edit);
		deleteButton = (Button) findViewById(R.id.delete);

		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		ImageView backView = (ImageView) findViewById(R.id.title_icon_left);
		backView.setOnClickListener(this);

		animImage.setOnClickListener(new DefaultDetailClickListener(this));

		// refreshDetail writes into every view looked up above, so it must run last.
		refreshDetail();

	}

	/**
	 * Fills the header and the card list from the current instance, clock and calendar. It runs
	 * from onCreate and again after a successful edit.
	 */
	private void refreshDetail() {
		if (isDefaultEvent) {
			// 设置闹钟时间显示
			if (clock == null) {
				finish();
			} else {
				// Writing back the value just read keeps the clock's stored next time equal to the
				// one shown.
				long nextTime = clock.getNextAlarmTime();
				clock.setNextAlarmTime(nextTime);
				// A next time of 0 gives an empty date text. Special-type clocks show only the day
				// label, without the date.
				String dateText = nextTime == 0 ? "" : DateFormatter
						.formatDateTime(nextTime);

				String description = DayLabels.eventLabel(this, clock, nextTime);
				String text = "";
				if (ClockUtils.isSpecialType(clock)) {
					text = String.format(getResources().getString(R.string.next_alarm_time_text),
							description);
				} else {
					text = String.format(getResources().getString(R.string.next_alarm_time_text),
							description + " " + dateText);
				}
				RepeatTextFormatter.getInstance(this);
				RepeatTextFormatter.formatTimeOfDay(clock, this);

				if (clock.getClockType() == 7) {
					com.torvonix.android.zdclock.logic.ClockLogic logic = LogicFactory
							.getAlarmLogic(DefaultDetailActivity.this
									.getApplicationContext());

					DayLabels.eventLabel(DefaultDetailActivity.this, clock, clock.getNextAlarmTime());
				}

				com.torvonix.android.zdclock.logic.ClockLogic logic = LogicFactory
						.getAlarmLogic(this);
				String tip = DayLabels.eventLabel(DefaultDetailActivity.this, clock, clock.getNextAlarmTime());

				alarmTitleText.setText(instance.event.title);
				TextView alarmText = (TextView) headView.findViewById(R.id.title);
				alarmText.setText(text);

				setDaysAfterText(tip);
			}

			if (clock == null) {
				finish();
			} else {
				// The clock's text serves as the cover URL and as the key into the cover cache.
				String coverUrl = clock.getText();

				coverImage.clearAnimation();
				animImage.clearAnimation();

				animImage.setVisibility(View.VISIBLE);
				imageText.setVisibility(View.VISIBLE);
				coverImage.setVisibility(View.GONE);

				// Tagging coverImage with the URL lets onCoverLoaded drop results that arrive for
				// an earlier URL.
				coverImage.setTag(coverUrl);

				// On a cache hit the cover is shown at once without animation. On a miss the
				// placeholder stays visible while loadCover fetches it, and the result later
				// cross-fades in.
				CachedBitmap cover = this.coverCache.getBitmap(coverUrl);

				if (cover != null) {
					showCover(cover, false);
				} else {
					loadingCover = true;
					loadCover(coverUrl);
				}
			}

			// Cards come from the clock's entries, merged under the clock uuid with type 2, copied
			// into a fresh list and then filtered in place before they become the adapter data.
			List<CardInfo> clockEntries = this.recommendLoader
					.loadClockEntries(clock);

			clockEntries = this.recommendLoader.mergeEntries(clock.getUuid(), 2,
					clockEntries);
			items = new ArrayList<CardInfo>();
			items.addAll(clockEntries);

			recommendLoader.filterClockEntries(items, clock);

			listAdapter = new CardListAdapter(this, items, 2,
					cardListener);

			listView.setAdapter(listAdapter);

			// The editor is not offered for default events, so the edit button is turned off.
			if (isDefaultEvent) {
				editButton.setClickable(false);
				editButton.setEnabled(false);
			}

			// When tag parts for 101 exist, fillEntryText is started with recommendListener, which
			// receives its result.
			String[] infos = LiveUtils.findTagParts(clock, 101);
			if (infos != null) {
				int subscribe = 2;
				recommendLoader.fillEntryText(clock, infos[0], infos[1],
						subscribe, recommendListener);
			}

		} else {
			int iconRes = CalendarHelper.getIconRes(calendar);

			coverImage.setBackgroundResource(R.drawable.detail_bg_def);
			coverImage.setVisibility(View.VISIBLE);

			animImage.setVisibility(View.GONE);
			imageText.setVisibility(View.GONE);
			// The title is fitted to the title view by measuring it with that view's own paint.
			String title = EventUtils.getFittedInstanceTitle(this, this.instance,
					this.alarmTitleText.getPaint());
			this.alarmTitleText.setText(title);

			TextView newAlarmText = (TextView) headView.findViewById(R.id.title);
			// Non-default events show the instance's own start time as a full date and time, not
			// the clock's next alarm.
			long dateMillis = instance.time;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			String tipDate = dateFormat.format(new Date(dateMillis));
			String tipDateText = " " + tipDate;

			String text = "" + String.format(getResources().getString(R.string.next_alarm_time_text),
							tipDateText);
			newAlarmText.setText(text);

			RepeatTextFormatter.getInstance(this);
			RepeatTextFormatter.formatTimeOfDay(clock, this);

			if (clock.getClockType() == 7) {
				com.torvonix.android.zdclock.logic.ClockLogic caLogic = LogicFactory
						.getAlarmLogic(DefaultDetailActivity.this
								.getApplicationContext());

				DayLabels.eventLabel(DefaultDetailActivity.this, clock, clock.getNextAlarmTime());
			}

			com.torvonix.android.zdclock.logic.ClockLogic caLogic = LogicFactory
					.getAlarmLogic(this);
			String daysAfter = DayLabels.eventLabel(DefaultDetailActivity.this, clock, clock.getNextAlarmTime());
			setDaysAfterText(daysAfter);

			listAdapter = new CardListAdapter(this, items, 2,
					cardListener);

			listView.setAdapter(listAdapter);
		}
	}

	/**
	 * Receives the URL that a load was started for. The result is applied only while coverImage is
	 * still tagged with that URL. On failure or an invalid bitmap, the placeholder text changes to
	 * the retry string.
	 */
	void onCoverLoaded(String url, CachedBitmap cover, boolean success) {
		// Ignore results for a cover that is no longer shown
		if (url.equals(coverImage.getTag())) {
			if (success && cover != null && cover.isValid()) {
				showCover(cover, true);
			} else {
				imageText.setText(R.string.detail_layout_load_again);
			}
		}
	}

	private void setDaysAfterText(CharSequence content) {
		((TextView) this.findViewById(R.id.days_after)).setText(content);
	}

	/**
	 * Resolves the calendar for the instance: an empty uid yields a locally created calendar, and
	 * any other uid is looked up in the calendar store, where the lookup may return null.
	 */
	private void loadCalendarInfo() {
		String uid = this.instance.event.calendarUid;
		if (TextUtils.equals(uid, "")) {
			calendar = CalendarHelper.createLocalCalendar(this);
		} else {
			calendar = DataProviders.getCalendarStore(this).getByUid(uid);
		}

		// For Google calendars, the origin is copied from the stored calendar whose bind uids
		// contain this calendar's uid. If several stored calendars match, the last one wins.
		if ((calendar != null) && (CalendarHelper.isGoogleCalendar(calendar))) {
			for (ZCalendar c : DataProviders.getCalendarStore(this).getByStatus()) {
				List<String> uids = c.getBindUids();
				if (!uids.isEmpty()) {
					for (String url : uids)
						if (TextUtils.equals(url, calendar.uid))
							calendar.origin = c.origin;
				}
			}

		}
	}

	/**
	 * Shows a cover either by cross-fading it over the placeholder or by swapping it in directly.
	 * Both paths hand the bitmap to coverImage.setCover, which keeps its reference mark.
	 */
	final void showCover(CachedBitmap cover, boolean animate) {
		this.loadingCover = false;

		if (animate) {
			animImage.setVisibility(View.VISIBLE);
			coverImage.setVisibility(View.VISIBLE);

			coverImage.setCover(cover);

			Animation fadeOut = AnimationUtils.loadAnimation(this,
					R.anim.alpha_1_to_0);

			Animation fadeIn = AnimationUtils.loadAnimation(this,R.anim.alpha_0_to_1);

			// Both fades last 1000 ms, so the placeholder and the cover swap in step. The listener
			// on fadeIn receives the end of the transition.
			fadeOut.setDuration(1000L);
			fadeIn.setDuration(1000L);

			fadeIn.setAnimationListener(new DetailAnimationListener2(this));

			animImage.startAnimation(fadeOut);
			coverImage.startAnimation(fadeIn);
		} else {
			coverImage.setCover(cover);

			coverImage.setVisibility(View.VISIBLE);
			animImage.setVisibility(View.GONE);
			imageText.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads into the live cache type, and DetailLoadListener2 receives the outcome.
	 */
	final void loadCover(String url) {
		this.coverCache.load(url, CacheManager.CacheType.LiveCache,
				new DetailLoadListener2(this), null);
	}

	/**
	 * Leaves the detail page. If it was opened from the main calendar screen or from one of the
	 * two event lists, it simply finishes. Otherwise it first starts the main activity focused on
	 * this instance's time.
	 */
	final void goBack() {
		boolean to = true;
		// getCallingActivity returns null unless this activity was started with
		// startActivityForResult, so ordinary launches always reopen the main screen.
		ComponentName cn = getCallingActivity();
		if (cn != null) {
			String cls = cn.getClassName();
			if ((cls.equals(ZDCalendarActivity.class.getName()))
					|| (cls.equals(EventListActivity.class.getName()))
					|| (cls.equals(BirthdayEventListActivity.class.getName())))
				to = false;
		}

		if (to) {
			Intent ss = CalendarUtils.createMainActivityIntent(this);
			ss.putExtra("showSplash", false);
			ss.putExtra("ExtraFocusTime", instance.time);
			ss.putExtra("jumpFrom", "LogAlready");
			startActivity(ss);
		}
		// Finishes in both cases; the main activity, if started, replaces this page.
		finish();
	}

	// Deletes the event, notifies the listeners and leaves the detail page
	void deleteEvent() {
		Event event = instance.event;
		// For Google calendars, the CalDAV sync runs and the event is marked "changed" before the
		// local provider deletes it.
		if (CalendarHelper.isGoogleCalendar(calendar)) {
			Context appContext = getApplicationContext();
			EventUtils.syncCaldavEvent(appContext, event, calendar);
			CaldavManager.getInstance(appContext).setEventState(event.uid, "changed");
		}
		DataProviders.getProvider(this, event.type).deleteEvent(event);

		// Two notices go out: a local broadcast inside the app carrying the calendar uid, and a
		// system-wide broadcast for the clock side.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
		Intent eventChanged = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
		eventChanged.putExtra("CalendarUid", event.calendarUid);
		eventChanged.putExtra("IsCalendarJump", false);
		broadcastManager.sendBroadcast(eventChanged);

		Intent clockChanged = new Intent("com.torvonix.android.zdclock.ACTION_LIVE_CLOCK_CHANGED");
		clockChanged.putExtra("form_alarm", true);
		sendBroadcast(clockChanged);

		// This is the same report format as in onCreate, sent with action code 6.
		String[] parts = LiveUtils.findTagParts(clock, 100);
		if (parts != null) {
			String message = parts[0] + "_" + parts[1] + "_" + clock.toString();
			ReportUtils.reportAlarmDetailAction(6, "" + message);
		}
		goBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent inIntent) {
		// Only result code 1 from the editor refreshes the page. The clock is rebuilt from the
		// returned event through RecurrenceManager, not looked up again by key, and refreshDetail
		// runs only when the result carries an instance.
		if (resultCode == 1) {
			this.instance = ((Instance) inIntent
					.getParcelableExtra("instance"));
			if (this.instance != null) {
				this.clock = RecurrenceManager.getInstance().createTask(
						this.instance.event);
				refreshDetail();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.edit:
			// Opens the editor with request code 1 and forwards the widget and launcher flags from
			// this page's intent. A result code of 1 is handled in onActivityResult.
			Intent intent = EventEditorActivity.createEditIntent(
					DefaultDetailActivity.this, DefaultDetailActivity.this.instance.event, calendar);

			intent.putExtra("instance", instance);
			intent.putExtra("from_detail", true);

			if (getIntent().getBooleanExtra("update_widget", false)) {
				intent.putExtra("update_widget", true);
			}

			if (getIntent().getBooleanExtra("back_to_launcher", false)) {
				intent.putExtra("back_to_launcher",
						true);
			}
			startActivityForResult(intent, 1);
			if (isDefaultEvent) {
                String clockInfo = "" + clock.toString();
				String message = "点击行为_闹钟:" + clockInfo;
				ReportUtils.reportAlarmDetailAction(5, message);
			}
			break;
		case R.id.delete:
            String title = instance.event.title;
			// Long titles are cut for the dialog. For example, a 14-character title keeps its
			// first 10 characters and then has the "blabla" string appended.
			if (StringUtils.isNotEmpty(title) && ((title.length() > 10))) {
				title = title.substring(0, 10) + this.getString(R.string.blabla);
			}

			// Clock types 6, 13, 17 and 19 get the prompt title with the event's title in the
			// message. Every other type gets the recurrence-removal title and alert.
			int clockType = this.clock.getClockType();

            String message;
			int msgId = R.string.remove_recurrence_title;
			if ((clockType != 6)
					&& (clockType != 17)
					&& (clockType != 13)
					&& (clockType != 19))
            {
                message = this.getString(R.string.remove_recurrence_alert);
            }
			else
			{
				msgId = R.string.prompt;
				message = this.getString(R.string.delete_event_tip, new Object[] {title });
			}

			// The positive button hands off to DetailDialogListener. Cancel only dismisses the
			// dialog, and a touch outside it also cancels.
			Dialog dialog = DialogFactory.createBuilder(this).setTitle(msgId).setMessage(message)
				.setPositiveButton(R.string.delete, new DetailDialogListener(this))
				.setNegativeButton(R.string.cancel, null).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			break;
		case R.id.title_icon_left:
			goBack();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through goBack so it follows the same rule as the title bar's back
		// icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Shows the detail page for one festival, in one of two modes chosen by whether the launching
 * intent carries a "date" extra. Without a date it shows the festival's summary and note. With a
 * date it builds a sentence about a holiday or make-up workday from FestivalUtil lookups.
 * readIntentData fills the shared fields that onCreate, shareFestival and finishToHome all read,
 * so it must run first. A splash image, if one exists, is decoded once, reused for sharing, and
 * recycled in onDestroy. Analytics events are queued in logEvents and sent in onPause.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.AppCounter;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DrawUtils;
import com.torvonix.android.zdcalendar.util.FestivalUtils;
import com.torvonix.android.zdcalendar.util.ShareUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FestivalDetailActivity extends Activity {

	/**
	 * Set only when readIntentData runs with init true, so intents delivered later through
	 * onNewIntent never replace it. finishToHome needs it non-null before it relaunches the main
	 * screen.
	 */
	private String jumpFrom;
	/**
	 * Filled by readIntentData and onStart, and sent by flushPending in onPause.
	 */
	private List<EventLogger.PendingEvent> logEvents = new ArrayList<EventLogger.PendingEvent>();

	FestivalUtils.FestivalInfo festivalInfo;
	/**
	 * Null when the intent has no "date" extra. It selects the layout panel, the share text and
	 * the share type.
	 */
	SimpleDate date = null;
	String festivalName;
	/**
	 * Assigned only when date is non-null, and read only inside date != null branches, so the
	 * boxed value is never unboxed while still null.
	 */
	Boolean isToday;
	Boolean isFestival;
	/**
	 * Holds the splash file scaled to the screen, or the default drawable loaded by shareFestival.
	 * Whichever bitmap ends up here is recycled in onDestroy.
	 */
	Bitmap festivalBitmap;
	/**
	 * Set by onKeyDown when a back press only revealed the bars. onKeyUp clears it, so that press
	 * does not also close the page.
	 */
	private boolean backShowedBars;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.festival_detail);

		// Must run before any of the code below, which reads festivalInfo, date, isToday and
		// isFestival.
		readIntentData(true);

		String uri = null;
		File imgFile = FestivalUtils.getSplashFile(getApplicationContext(),
				festivalInfo.getKey());
		if (imgFile != null) {
			uri = imgFile.getPath();
		}

		// When there is no splash file, uri stays null, no bitmap is decoded and the image view
		// keeps its layout default.
		if (StringUtils.isNotEmpty(uri)) {
			int[] sw_sh = AppCounter.getScreenSize(this);
			festivalBitmap = DrawUtils.decodeFileScaled(uri, sw_sh[0], sw_sh[1]);
		}

		TextView textNameTv = (TextView) findViewById(R.id.fest_name);
		if (date == null) {
			findViewById(R.id.festival_description).setVisibility(View.VISIBLE);
			findViewById(R.id.festival_detail).setVisibility(View.GONE);
			((TextView) findViewById(R.id.summary)).setText(festivalInfo
					.getDetail());
			((TextView) findViewById(R.id.description)).setText(festivalInfo
					.getNote());
			textNameTv.setText(festivalInfo.getName());
		} else {
			findViewById(R.id.festival_description).setVisibility(View.GONE);
			findViewById(R.id.festival_detail).setVisibility(View.VISIBLE);

			String dayString = "";
			// On the screen, any day other than today gets the generic "that day" wording.
			// shareFestival formats the actual date instead.
			if (isToday) {
				dayString = getString(R.string.jinri);
			} else {
				dayString = getString(R.string.dangri);
			}

			String detailString = "";
			// isFestival is false when no holiday name was found, so festivalName holds a workday
			// name.
			if (!isFestival) {
				detailString = getString(R.string.weekday_during_string,
						festivalName, dayString);
				textNameTv.setText(festivalInfo.getName()
						+ getString(R.string.buban));
			} else {
				textNameTv.setText(festivalInfo.getName()
						+ getString(R.string.fangjia));
				// The last day of a holiday uses a string that takes only the name. Other days
				// also pass the holiday length as a third format argument.
				if (FestivalUtil.isHolidayEnd(this, date)) {
					detailString = getString(R.string.jierizuihouyitian,
							festivalName);
				} else {
					int length = FestivalUtil.getHolidayLength(this, date);
					detailString = getString(R.string.festival_during_string,
							dayString, festivalName, length);
				}

			}
			((TextView) findViewById(R.id.festival_detail))
					.setText(detailString);
		}

		ImageView imageView = (ImageView) findViewById(R.id.fest_image);
		if (festivalBitmap != null) {
			imageView.setImageBitmap(festivalBitmap);
		}

		ViewUtils.applyRepeatTile(findViewById(R.id.detail_scroll_view));

		findViewById(R.id.btn_back).setOnClickListener(
				new FestivalDetailBackClickListener(this));

		findViewById(R.id.topbar_share_btn).setOnClickListener(
				new FestivalDetailShareClickListener(this));

		imageView.setOnClickListener(new FestivalDetailImageClickListener(this));

		// 通知被点击，清除通知
		NotificationHelper.cancelNotifFromIntent(getApplicationContext(),
				getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (festivalBitmap != null) {
			festivalBitmap.recycle();
			festivalBitmap = null;
		}
	}

	/**
	 * 返回日历首页
	 */
	final void finishToHome() {
		// 判断启动日历的方式
		String jumpFromPre = getIntent().getStringExtra("jumpFrom");
		// Relaunches the main screen only when the first intent carried jumpFrom and the current
		// intent came from one of the two notification sources. The new intent skips the splash
		// and is tagged so the launch is not logged twice.
		if (jumpFrom != null
				&& ("OverallNotif".equals(jumpFromPre) || "FestivalNotif"
						.equals(jumpFromPre))) {
			Intent intent = CalendarUtils.createMainActivityIntent(this);
			intent.putExtra("showSplash", false);
			intent.putExtra("jumpFrom", "LogAlready");
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Expects the extras bundle to be present. Without it, data.get throws before any field is
	 * set.
	 */
	private void readIntentData(boolean init) {
		Bundle data = getIntent().getExtras();
		festivalInfo = (FestivalUtils.FestivalInfo) data
				.get("com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO");
		String jump = data.getString("jumpFrom");
		date = data.getParcelable("date");
		if (date != null) {
			// Holiday names are tried first. An empty name means the date is treated as a make-up
			// workday and gets a workday name.
			isFestival = true;
			festivalName = FestivalUtil.getHolidayName(this, date);
			if (TextUtils.isEmpty(festivalName)) {
				isFestival = false;
				festivalName = FestivalUtil.getWorkdayName(this, date);
			}
			isToday = TimeUtils.isSameDay(System.currentTimeMillis(),
					date.toMillis());
		}

		// 日历启动的来源
		if (init) {
			jumpFrom = jump;
		}

		// Runs for every intent that carries jumpFrom, on create and on new intents. Any value
		// other than "OverallNotif" is logged with the festival-reminder label.
		if (jump != null) {
			String jumpFrom = "OverallNotif".equals(jump) ? "综合通知"
					: "节日提醒";
			EventLogger.addPending(logEvents, "日历启动方式", "行为", jumpFrom);
		}
	}

	/**
	 * 切换顶部栏和底部栏的显示
	 */
	final void toggleTopBar() {
		// Indices: 0 bottom-out, 1 bottom-in, 2 top-out, 3 top-in. A bar that is showing is hidden
		// with its "out" animation, and a hidden one is shown with its "in" animation.
		int mAnim[] = new int[] { R.anim.default_bottom_out,
				R.anim.default_bottom_in, R.anim.default_top_out, R.anim.default_top_in };
		View titleView = findViewById(R.id.title_layout);
		boolean isTopShow = titleView.isShown();
		titleView.setVisibility(isTopShow ? View.GONE : View.VISIBLE);
		titleView.startAnimation(AnimationUtils.loadAnimation(this,
				mAnim[isTopShow ? 2 : 3]));

		View btnView = findViewById(R.id.fest_detail_layout);
		// Each bar is toggled from its own current state, so the two bars can end up out of step.
		boolean isBottomShow = btnView.isShown();
		btnView.setVisibility(isBottomShow ? View.GONE : View.VISIBLE);
		btnView.startAnimation(AnimationUtils.loadAnimation(this, mAnim[isBottomShow ? 0 : 1]));
	}

	/**
	 * 分享节日内容
	 */
	final void shareFestival() {
		// Without a date, the text is name plus note. With a date, it uses "today" or the
		// formatted date instead of the on-screen "that day" word.
		String content;
		if (date == null) {
			content = getString(R.string.festival_share_content,
					festivalInfo.getName(), festivalInfo.getNote());
		} else {
			String dayString;
			if (isToday) {
				dayString = getString(R.string.jinri);
			} else {
				dayString = TimeUtils.formatTime(date.toMillis(),
						getString(R.string.date_pattern_yy_mm_dd_di));
			}
			if (!isFestival) {
				content = getString(R.string.weekday_during_string,
						festivalName, dayString);
			} else if (FestivalUtil.isHolidayEnd(this, date)) {
				content = getString(R.string.festival_during_string_last_day,
						dayString, festivalName);
			} else {
				int length = FestivalUtil.getHolidayLength(this, date);
				content = getString(R.string.festival_during_string,
						dayString, festivalName, length);
			}
		}
		Date festivalDate = new Date(festivalInfo.getDateMillis());
		// The default drawable is kept in the field, so the next share reuses it and onDestroy
		// recycles it.
		if (festivalBitmap == null) {
			festivalBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_festival);
		}
		// The share type is 6 for the dated mode and 1 for the description mode.
		ShareUtils.startShareActivity(this, date != null ? 6 : 1, content, festivalBitmap,
				true, festivalDate,
				festivalInfo.getKey());
	}

	/**
	 * A back press while the title bar is hidden only reveals the bars and sets backShowedBars for
	 * onKeyUp.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			View titleTopView = findViewById(R.id.title_layout);
			if (titleTopView != null && !titleTopView.isShown()) {
				toggleTopBar();
				backShowedBars = true;
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	};

	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press that only showed the bars ends here without closing the page.
			if (backShowedBars) {
				backShowedBars = false;
				return true;
			}
			// Closing happens on key up, after the flag check, so a press consumed by onKeyDown
			// never reaches this line.
			finishToHome();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	};

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		readIntentData(false);
		// 通知被点击，清除通知
		NotificationHelper.cancelNotifFromIntent(getApplicationContext(),
				getIntent());
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventLogger.onPause(FestivalDetailActivity.this);
		EventLogger.flushPending(logEvents);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.onResume(FestivalDetailActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryReporter.initFlurry(this);
		
		// Queued on every onStart and flushed at the next onPause. The label depends on the mode,
		// chosen by date.
		if (date == null) {
			EventLogger.addPending(logEvents, "页面展示", "行为", "节日节气");
		} else {
			EventLogger.addPending(logEvents, "页面展示", "行为", "补假日");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryReporter.endFlurrySession(this);
	}

}

/*
 * Shows a reminder page for a make-up workday, a day off or a working day, chosen by the
 * holidayRemindType extra. It wording changes depending on whether the reminder date has already
 * passed. onCreate builds a colour-highlighted description, the share text and share URL, then
 * wires share buttons that are shown or hidden by locale and Weixin authorisation. Clicks go
 * through onClick to shareViaChannel. That method handles SMS and call directly, checks the
 * network for other platforms, and either shares through shareTo or starts authorisation. shareTo
 * renders the share layout to a bitmap once, caches the saved path, and builds parameters specific
 * to each platform. Leaving the page reopens the main screen when it was opened from a
 * notification.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.WeixinProvider;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.share.provider.sinaweibo.SinaWeiboProvider;
import com.torvonix.android.common.share.provider.tencentweibo.TencentWeiboProvider;
import com.torvonix.android.common.splash.SplashConfigLoader;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.NotificationQueue;
import com.torvonix.android.zdcalendar.util.ShareUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;

import java.util.Calendar;
import java.util.Locale;

public class HolidayRemindDetailActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Built from shareRes with the holiday name and formatted date. It is used as-is for Weixin
	 * and Facebook, and with shareSuffix appended for SMS and the other platforms.
	 */
	private String shareContent;
	private String shareImageUrl;
	/**
	 * Extra text built around shareImageUrl, appended to the share text for SMS and for the Weibo
	 * and generic share parameters.
	 */
	private String shareSuffix;
	private NotificationQueue noticeQueue;
	private int bannerRes;
	/**
	 * Created together with shareImagePath on the first shareTo call, then reused for every later
	 * share on this page.
	 */
	private Bitmap shareImage;
	private SimpleDate remindDate;
	private SpannableStringBuilder descriptionText;
	/**
	 * True when the RemindEvent extra equals 1. exitPage then reopens the main screen before
	 * finishing.
	 */
	private boolean fromNotification;
	int headerImageRes;
	/**
	 * Pseudo-platform keys that shareViaChannel handles before the network check, so SMS and
	 * calling work offline.
	 */
	private final String SMS_ACTION = "send_massage";
	private final String CALL_ACTION = "call_phone";
	private String shareImagePath = null;
	private ShareListener shareCallback = new HolidayRemindShareListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_remind_detail);
		Bundle bundle = getIntent().getExtras();
		// The bundle must hold holidayRemindDate, because remindDate is dereferenced right away.
		final int holidayRemindType = bundle.getInt("holidayRemindType");
		remindDate = (SimpleDate) bundle
				.getParcelable("holidayRemindDate");
		fromNotification = bundle.getInt("RemindEvent") == 1;
		SimpleDate currentDate = new SimpleDate();
		currentDate.setMillis(System.currentTimeMillis());
		// True when the reminder date is already before the current date. It selects the
		// past-tense strings and date format below.
		final boolean timeout = remindDate.isBefore(currentDate);
		final String holidayRemindName = bundle
				.getString("holidayRemindName");
		remindDate.copy().addDays(1);
		
		int descriptionRes = 0;
		int shareRes = 0;
		// Type 0 and type 1 have their own strings, header and banner. Any other value falls back
		// to the working-day set.
		switch (holidayRemindType) {
		case 0:
		
		if (timeout) {
			descriptionRes = R.string.transfer_on_dialog_timeout;
			shareRes = R.string.transfer_on_share_content_timeout;
		} else {
			descriptionRes = R.string.transfer_on_dialog;
			shareRes = R.string.transfer_on_share_content;
		}
			headerImageRes = R.drawable.holiday_workday;
			bannerRes = R.drawable.buban_banner;
			
			break;

		case 1:
			
			if (timeout) {
				descriptionRes = R.string.transfer_off_dialog_timeout;
				shareRes = R.string.transfer_off_share_content_timeout;
			} else {
				descriptionRes = R.string.transfer_off_dialog;
				shareRes = R.string.transfer_off_share_content;
			}
			headerImageRes = R.drawable.holiday_holiday;
			bannerRes = R.drawable.fangjia_banner;
			
			break;
			
		default:
			if (timeout) {
				descriptionRes = R.string.work_dialog_timeout;
				shareRes = R.string.work_share_content_timeout;
			} else {
				descriptionRes = R.string.work_dialog;
				shareRes = R.string.work_share_content;
			}
			headerImageRes = R.drawable.holiday_weekday;
			bannerRes = R.drawable.shangban_banner;
			break;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(remindDate.toMillis());

		String remindDateStr = "";
		// Both branches show the day after remindDate. A remind date of March 1 gives March 2:
		// one calendar day is added. The past-tense case uses the yy_mm_dd pattern, and the upcoming
		// case adds the week name.
		if (timeout) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			remindDateStr = TimeUtils.formatTime(calendar.getTimeInMillis(),
					getString(R.string.date_pattern_yy_mm_dd_emp));
		} else {
			calendar.add(Calendar.DAY_OF_MONTH, 1); 
			String weekName = CalendarUtils.getWeekNameOf(calendar, this);
			remindDateStr = TimeUtils.formatTime(calendar.getTimeInMillis(),
					getString(R.string.holiday_remind_content_time_format))
					+ weekName;
		}
			
			
		// The format result is cut on "--". Timeout strings need at least 3 parts and upcoming
		// strings at least 5, or indexing throws. Odd parts are coloured: "A--B--C" shows A plain,
		// B light-coloured, C plain.
		String []description = getString(descriptionRes,
				new Object[] { holidayRemindName, remindDateStr }).split("--");
		descriptionText = new SpannableStringBuilder();
		
		int color = getResources().getColor(R.color.holiday_text_color_light);
		descriptionText.append(description[0]);
		if (timeout) {
			SpannableString timeStr = new SpannableString(description[1]);
			timeStr.setSpan(new ForegroundColorSpan(color), 0, timeStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			descriptionText.append(timeStr);
			descriptionText.append(description[2]);
		} else {
			SpannableString timeStr = new SpannableString(description[1]);
			timeStr.setSpan(new ForegroundColorSpan(color), 0, timeStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			descriptionText.append(timeStr);
			descriptionText.append(description[2]);
			SpannableString tomorrowTimeStr = new SpannableString(description[3]);
			tomorrowTimeStr.setSpan(new ForegroundColorSpan(color), 0, tomorrowTimeStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			descriptionText.append(tomorrowTimeStr);
			descriptionText.append(description[4]);
		}
		
		shareContent = getString(shareRes, new Object[] { holidayRemindName,
				remindDateStr });
		// The active splash image URL, or null when no splash is active, is passed into the share
		// URL.
		SplashConfigLoader.SplashItem item = SplashManager.getInstance().findActiveSplash();
		String imageUrl = item != null? item.image.url : null;
		shareImageUrl =  ShareUtils.getShareUri(this, 0, remindDate.toDate(),imageUrl).toString();
		shareSuffix = getString(R.string.share_extra_text, shareImageUrl, "");
		noticeQueue = new NotificationQueue(this);

		((TextView)findViewById(R.id.topbarTitle)).setText(R.string.detail);
		findViewById(R.id.topbarBackBtn).setOnClickListener(this);

		final View header = findViewById(R.id.share_header);
		header.getViewTreeObserver().addOnGlobalLayoutListener(
				new HolidayHeaderLayoutListener(this, header));
		((TextView) findViewById(R.id.description))
				.setText(descriptionText);
		
		TextView dateTextView = (TextView) findViewById(R.id.date);
		// Unlike the description, this label shows remindDate itself, with no day added.
		Calendar c = Calendar.getInstance();
		c.setTime(remindDate.toDate());
		String weekname = CalendarUtils.getWeekNameOf(c, this);
		dateTextView.setText(getString(R.string.date_week, TimeUtils
				.formatTime(c.getTimeInMillis(),
						getString(R.string.date_pattern_mm_dd)), weekname));

		TextView remind = (TextView) findViewById(R.id.remind);
		SimpleDate currentTime = new SimpleDate();
		currentTime.setMillis(System.currentTimeMillis());
		// Otherwise the label is the day-number difference. For example, remind day 100 and today
		// 97 gives "3" plus the after text, while today 105 gives "5" plus the before text.
		if (remindDate.equals(currentTime)) {
			remind.setText(R.string.today);
		} else {
			int distance = remindDate.toDayNumber()
					- currentTime.toDayNumber();
			if (distance > 0) {
				remind.setText(distance + getString(R.string.after));
			} else {
				remind.setText(-distance + getString(R.string.before));
			}
		}
		
		findViewById(R.id.sinaweibo).setOnClickListener(this);
		ImageView weixin = (ImageView)findViewById(R.id.weixin);
		weixin.setOnClickListener(this);
		ImageView tengxunweibo = (ImageView)findViewById(R.id.tengxunweibo);
		tengxunweibo.setOnClickListener(this);
		ImageView facebook = (ImageView)findViewById(R.id.facebook);
		facebook.setOnClickListener(this);
		findViewById(R.id.msm).setOnClickListener(this);
		findViewById(R.id.call_phone).setOnClickListener(this);
		
		((ImageView) findViewById(R.id.title_banner))
		.setImageResource(bannerRes);
		
		// For a CN default locale, Tencent Weibo is shown and Facebook hidden. For every other
		// locale it is the reverse.
		boolean isChinese = Locale.getDefault().getCountry()
				.equalsIgnoreCase("CN");
		if (isChinese) {
			tengxunweibo.setVisibility(View.VISIBLE);
			facebook.setVisibility(View.GONE);
		} else {
			tengxunweibo.setVisibility(View.GONE);
			facebook.setVisibility(View.VISIBLE);
		}
		
		// The Weixin button is hidden unless Weixin is already authorised.
		ShareManager manager = ShareManager.createFor(this, "Weixin");
		if (!manager.isAuthorized()) {
			weixin.setVisibility(View.GONE);
		}
		
		EventLogger.logKeyValue("页面展示", "行为", "补班放假详情");
	}

	/**
	 * 按比例缩放图片并从右下角裁剪出指定大小
	 */
	static Bitmap scaleAndCropBitmap(Bitmap bitmap, int width, int height) {
		float scale = (float) height / bitmap.getHeight();
		float widthScale = (float) width / bitmap.getWidth();
		if (!(scale > widthScale)) {
			scale = widthScale;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return Bitmap.createBitmap(scaled, scaled.getWidth() - width,
				scaled.getHeight() - height, width, height);
	}

	/**
	 * Action 1 maps to the authorise label and 2 to the share label. Any other value returns null.
	 */
	final String getActionName(int action) {
		String name = null;
		if (action == 1) {
			name = getString(R.string.authorize);
		} else if (action == 2) {
			name = getString(R.string.share);
		}
		return name;
	}

	/**
	 * Maps the four known platform names to their display-name string resources.
	 */
	final String getPlatformDisplayName(ShareManager manager) {
		String name = manager.getName();
		int nameRes = 0;
		if (name.equals("Weixin")) {
			nameRes = R.string.weixin_circle;
		} else if (name.equals("SinaWeibo")) {
			nameRes = R.string.sina_weibo;
		} else if (name.equals("TencentWeibo")) {
			nameRes = R.string.tencent_weibo;
		} else if (name.equals("Facebook")) {
			nameRes = R.string.facebook;
		}
		return getString(nameRes);
	}

	private void exitPage() {
		if (fromNotification) {
			startActivity(CalendarUtils.createMainActivityIntent(this));
		}
		finish();
	}
	
	/**
	 * The back key is always consumed here on key down and leaves the page. Other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean superResult = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
		} else {
			superResult = super.onKeyDown(keyCode, event);
		}

		return superResult;
	}

	/**
	 * A "sharing" notice is queued for every platform except Weixin. The share_layout view is
	 * drawn and saved only when no path is cached yet.
	 */
	final void shareTo(final ShareManager manager) {
		if(! "Weixin".equals(manager.getName())) {
			showNotice(getString(R.string.sharing));
		}

		if (shareImagePath == null) {
			shareImage = ViewUtils.drawViewToBitmap(findViewById(R.id.share_layout));
			shareImagePath = ShareUtils.saveBitmapForShare(this, shareImage);
		}

		ShareManager.ShareContent params;
		if (manager instanceof SinaWeiboProvider) {
			SinaWeiboProvider.SinaShareParams p = new SinaWeiboProvider.SinaShareParams();
			p.text = shareContent + shareSuffix;
			p.imagePath = shareImagePath;
			p.mode = 0;
			params = p;
		} else if (manager instanceof WeixinProvider) {
			WeixinProvider.MessageParams p = new WeixinProvider.MessageParams();
			p.text = p.title = shareContent;
			p.url = shareImageUrl;
			p.thumbnail = shareImage;
			p.scene = 2;
			p.timeline = true;
			p.compressThumbnail = true;       
			params = p;
		} else if (manager instanceof TencentWeiboProvider) {
			TencentWeiboProvider.TencentShareParams tp = new TencentWeiboProvider.TencentShareParams();
			tp.text = shareContent + shareSuffix;
			tp.imagePath = shareImagePath;
			tp.mode = 0;
			params = tp;
		} else if (manager instanceof FacebookProvider) {
			FacebookProvider.FacebookShareParams p = new FacebookProvider.FacebookShareParams();
			p.text = shareContent;
			p.imagePath = shareImagePath;
			p.link = shareImageUrl;
			p.shareType = 0;
			params = p;
		} else {
			params = new ShareManager.ShareContent();
			params.text = shareContent + shareSuffix;
			params.imagePath = shareImagePath;
		}

		manager.share(params);
	}
	
	/**
	 * Every click is logged first. SMS and call start their intents directly. Other platforms need
	 * a network connection, then either share at once or start authorisation and report it.
	 */
	private void shareViaChannel(final String platform) {

		EventLogger.logKeyValue("分享点击", "功能模块", "补班放假");
		if (platform.equals(SMS_ACTION)) {
			startActivity(CalendarUtils.createSmsIntent(shareContent + shareSuffix));
		} else if (platform.equals(CALL_ACTION)) {
			startActivity(CalendarUtils.createCallButtonIntent());
		} else if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else {
			final ShareManager manager = ShareManager.createFor(this, platform);
			manager.setAuthorizeActivity(CustomAuthorizeActivity.class);
			// shareCallback is the listener that receives this manager's results.
			manager.setListener(shareCallback);

			if (manager.isAuthorized()) {
				shareTo(manager);
			} else {
				manager.authorize();
				StatsReporter.reportShareAuthorization(manager, this, getPlatformName(manager.getName()));
			}
		}
	}

	/**
	 * Returns the analytics label for a platform name, or null for any name not listed.
	 */
	static String getPlatformName(String name) {
		String platform = null;
		if ("SinaWeibo".equals(name)) {
			platform = "新浪微博";
		} else if ("Weixin".equals(name)) {
			platform = "朋友圈";
		} else if ("TencentWeibo".equals(name)) {
			platform = "腾讯微博";
		}  else if ("Facebook".equals(name)) {
			platform = "Facebook";
		} else if ("QZone".equals(name)) {
			platform = "QQ空间";
		}
		return platform;
	}
	
	/**
	 * Notices are queued in noticeQueue rather than shown directly.
	 */
	final void showNotice(String notice) {
		noticeQueue.enqueue(notice);
	}

	@Override
	public void onClick(View view) {
		// Each share button passes its platform key. SMS and call buttons pass the two action
		// constants.
		switch (view.getId()) {
		case R.id.topbarBackBtn: {
			exitPage();
		}
		break;
		
		case R.id.facebook:
			shareViaChannel("Facebook");
			break;
		case R.id.weixin:
			shareViaChannel("Weixin");
			break;
		case R.id.sinaweibo:
			shareViaChannel("SinaWeibo");
			break;
		case R.id.tengxunweibo:
			shareViaChannel("TencentWeibo");
			break;
		case R.id.msm:
			shareViaChannel(SMS_ACTION);
			break;
		case R.id.call_phone:
			shareViaChannel(CALL_ACTION);
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventLogger.onPause(HolidayRemindDetailActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.onResume(HolidayRemindDetailActivity.this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryReporter.initFlurry(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryReporter.endFlurrySession(this);
	}
}

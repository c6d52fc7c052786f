/*
 * Shows a grid of twelve constellations and, after a tap, flips to a detail view with three tabs
 * (today, tomorrow, week). Each tab is a wrapping ViewPager that reuses three page views.
 * selectedIndex (0 to 11) is the state shared by the grid, the zodiac indicator, the title and all
 * three pagers, and every listener updates it. A page first gets its static fields, then either
 * cached horoscope data or a veil while a load task runs on the executor. Ads load at creation and
 * are redrawn on pager scroll events, pending analytics events are flushed on pause, and the
 * handler and executor are released on destroy.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.AdManager2;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.Horoscope;
import com.torvonix.android.zdcalendar.util.ShareUtils;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.ConstellationTabHost;
import com.torvonix.android.zdcalendar.view.ZodiacIndicator;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConstellationFragment extends BaseTopbarFragment{
	/**
	 * The data ids (0, 3, 1) are passed to the Horoscope cache checks and loaders; they are not
	 * contiguous, so they are never used as array indices.
	 */
	private static final int TODAY_HORO = 0; // 今日
	private static final int TOMORROW_HORO = 3; // 明日
	private static final int WEEK_HORO = 1; // 本周

	String[] constellationNames;
	String[] constellationEnglishNames;
	private String[] constellationTimes;
	private int[] constellationIcons;

	FortuneTab[] tabs;
	View rootView;
	private View clickPane;
	TextView titleView;
	private ImageView deleteView;
	ViewFlipper viewFlipper;
	TableLayout constellationTable;
	ZodiacIndicator zodiacIndicator;
	ConstellationTabHost tabHost;
	private View shareButton;
    boolean notifEnabled = false;

	/**
	 * Counts failed binds; toastCount++ <= 0 is true only on the first miss, so the no-network
	 * toast shows once per fragment instance.
	 */
	private int toastCount = 0;
	/**
	 * The constellation now selected, in the order of the resource arrays and constellationIcons
	 * (0 to 11).
	 */
	int selectedIndex = 0;
	/**
	 * Set in onCreateView and cleared in onDestroy; volatile makes the cleared value visible to
	 * threads other than the one that wrote it.
	 */
	volatile Handler handler;
	private ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Events queued here are sent together in onPause.
	 */
	private List<EventLogger.PendingEvent> statEvents = new ArrayList<EventLogger.PendingEvent>();
	CardInfo largeAd;
	com.pingstart.adsdk.NativeAd soloAd;

	/**
	 * Read only when useCalendar is set; bindPage indexes it with currentTab to decide whether to
	 * shift the date by a day.
	 */
	int[] tabDataIds;
	/**
	 * Index into tabs of the selected tab, updated by TabChangeListener.
	 */
	int currentTab;
	Calendar calendar;
	boolean useCalendar;
    private com.pingstart.adsdk.PingStartNative adLoader;


    @Override
	public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.app_constellations, container, false);
		Context appContext = getActivity().getApplicationContext();
		constellationNames = appContext.getResources().getStringArray(R.array.constellation_name);
		constellationEnglishNames = appContext.getResources().getStringArray(R.array.constellation_english_name);
		constellationTimes = appContext.getResources().getStringArray(R.array.constellation_time);
		constellationIcons = new int[]{R.drawable.cons_aries, R.drawable.cons_taurus, R.drawable.cons_gemini, R.drawable.cons_cancer, R.drawable.cons_leo, R.drawable.cons_virgo, R.drawable.cons_libra, R.drawable.cons_scorpio, R.drawable.cons_sagittarius, R.drawable.cons_capricorn, R.drawable.cons_aquarius, R.drawable.cons_pisces};

		titleView = (TextView) rootView.findViewById(R.id.topbarTitle);
		deleteView = (ImageView) rootView.findViewById(R.id.del);
		clickPane = rootView.findViewById(R.id.clickPane);
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewflipper);
		constellationTable = (TableLayout) viewFlipper.findViewById(R.id.tableLayout);
		tabHost = (ConstellationTabHost) rootView.findViewById(R.id.tabhost);
		zodiacIndicator = (ZodiacIndicator) rootView.findViewById(R.id.zodiac_indicator);
		shareButton = rootView.findViewById(R.id.topbar_share_btn);

		titleView.setText(getString(R.string.my_astrology));

		View.OnClickListener consClickListener = new ConstellationClickListener();

		// i and j step by 2, so every other row and cell child is skipped, while index counts only
		// the cells filled. With six cells per row filled, row 0 gives indices 0 to 5 and row 2
		// gives 6 to 11.
		for (int i = 0, index = 0; i < constellationTable.getChildCount(); i += 2) {
			TableRow row = (TableRow) constellationTable.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j += 2, index++) {
				LinearLayout group = (LinearLayout) row.getChildAt(j);
				ImageView consIcon = (ImageView) group.findViewById(R.id.consIcon);
				TextView consName = (TextView) group.findViewById(R.id.consName);
				TextView consTime = (TextView) group.findViewById(R.id.consTime);
				consIcon.setImageResource(constellationIcons[index]);
				consName.setText(constellationNames[index]);
				consTime.setText(constellationTimes[index]);
				// ConstellationClickListener reads this tag back as the selected constellation
				// index.
				group.setTag(index);
				group.setOnClickListener(consClickListener);
			}
		}

		Bitmap grayed = BitmapFactory.decodeResource(getResources(),
				R.drawable.zodiac_indicator_grayed);
		Bitmap lighted = BitmapFactory.decodeResource(getResources(),
				R.drawable.zodiac_indicator_lighted);
		Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.zodiac_indicator_sign);

		zodiacIndicator.setBitmaps(grayed, lighted, iconBitmap);
		zodiacIndicator.setInterpolator(new DecelerateInterpolator());
		zodiacIndicator.setOnZodiacItemSelectedListener(new ZodiacIndicatorListener());

		// The order of tabs fixes the indices used elsewhere: 0 today, 1 tomorrow, 2 week, which
		// getSelectedTab() == 2 tests for. Each FortuneTab inflates its pager in its constructor,
		// so the tabs must exist before setupTabs reads those pagers.
		tabs = new FortuneTab[3];
		tabs[0] = new TodayFortuneTab(getActivity().getApplicationContext().getString(R.string.jinriyunshi),
				TODAY_HORO);
		tabs[1] = new TodayFortuneTab(getActivity().getApplicationContext().getString(R.string.mingriyunshi),
				TOMORROW_HORO);
		tabs[2] = new WeekFortuneTab();

		setupTabs();

		handler = new UiHandler(this);
		clickPane.setOnClickListener(new ClickPaneListener());
		// -1 means "not given": the intent extra wins, then the saved history. If both are -1, the
		// grid stays in front.
		int index = getActivity().getIntent().getIntExtra("ConstellationIndex", -1);
		if (index == -1) {
			index = GlobalPrefs.getConsHistory(getActivity().getApplicationContext());
		}
		if (index != -1) {
			selectedIndex = index;
			// Jumps straight from the grid to the detail view on the today tab, as a grid tap
			// would.
			viewFlipper.showNext();
			tabs[0].showTab();
			zodiacIndicator.selectItem(selectedIndex);
			titleView.setText(constellationNames[index]);
			setShareVisible(true);
		}
		shareButton.setOnClickListener(new ShareClickListener(this));
		// loadAd calls getSelectedTab, so it must run after setupTabs has given the tab host its
		// tabs.
		loadAd();

        notifEnabled = GlobalPrefs.isShowHoroscopeNotifDialog(getActivity());

		Intent intent = getActivity().getIntent();
		if (intent != null) {
			String jumpFrom = intent.getStringExtra("jumpFrom");
			if (jumpFrom != null) {
				// Any jumpFrom other than "OverallNotif" is logged with the second label.
				String jumpWay = "OverallNotif".equals(jumpFrom) ? "综合通知" : "星座提醒";
				EventLogger.addPending(statEvents, "日历启动方式", "行为", jumpWay);
			}
		}
		bindBackButton(rootView);

		return rootView;
	}

	/**
	 * Draws the large ad into the page view now visible. It does nothing until largeAd is set, and
	 * it hides the container on the week tab.
	 */
	final void showLargeAd() {
		if (largeAd != null) {
			FortuneTab tab = getCurrentTab();
			// getCurrentView uses the same position % 3 mapping as the adapter, so this finds the
			// view the user sees.
			ViewGroup largeAdContainer = (ViewGroup) tab.getCurrentView().findViewById(R.id.large_ad_container);
			largeAdContainer.setVisibility(getSelectedTab() == 2 ? View.GONE : View.VISIBLE);
			largeAdContainer.setOnClickListener(new LargeAdClickListener(this));

			String adBg = largeAd.getBg();
			SimpleDraweeView largeAdImg = (SimpleDraweeView) tab.getCurrentView().findViewById(R.id.large_ad_img);
			largeAdImg.setImageURI(Uri.parse(adBg));
		}
	}

	/**
	 * Fills the solo ad slots in the visible page view and registers the image as the clickable ad
	 * view. Each call logs a shown event, and onPageScrollStateChanged calls it on every scroll
	 * state change.
	 */
	final void showSoloAd() {
        if (soloAd != null) {
            FortuneTab tab = getCurrentTab();
            ViewGroup soloAdContainer = (ViewGroup) tab.getCurrentView().findViewById(R.id.large_solo_ad_container);
            ImageView mLargeImageView = (ImageView) tab.getCurrentView().findViewById(R.id.large_solo_ad_img);
            TextView mAdTitle = (TextView) tab.getCurrentView().findViewById(R.id.ad_title);
            Button mClickButton = (Button) tab.getCurrentView().findViewById(R.id.ad_click_button);

            soloAd.displayCoverImage(mLargeImageView);
            adLoader.registerNativeView(mLargeImageView);
            // Ad-choices are attached only when the wrapped ad object is a Facebook native ad.
            if (soloAd.getAdObject() instanceof com.facebook.ads.NativeAd) {
            	AdManager2.getInstance().attachAdChoices(getActivity(), soloAd, soloAdContainer);
            }

            mAdTitle.setText(soloAd.getTitle());
            mClickButton.setOnClickListener(new SoloAdClickListener(soloAdContainer));
            soloAdContainer.setVisibility(getSelectedTab() == 2 ? View.GONE : View.VISIBLE);
            EventLogger.logShown(false);
        }
	}

	/**
	 * Maps the tab host's current tab id back to an index in tabs by comparing titles, so the
	 * three titles must be distinct. An unknown id throws instead of returning a default.
	 */
	final int getSelectedTab() {
		String currentTab = tabHost.getCurrentTab();
		for (int i = 0; i < tabs.length; i++) {
			FortuneTab fortuneTab = tabs[i];
			if (fortuneTab.getTitle().equals(currentTab)) {
				return i;
			}
		}
		throw new RuntimeException("Tab not found: " + currentTab);
	}

	/**
	 * Names and pages are built in the order of tabs, so position i in the tab host matches
	 * tabs[i].
	 */
	private void setupTabs() {
		String[] tabNames = new String[3];
		View[] tabPages = new View[3];
		for (int i = 0; i < 3; i++) {
			FortuneTab tab = tabs[i];
			tabNames[i] = tab.getTitle();
			tabPages[i] = tab.getPager();
		}
		tabHost.setTabs(tabNames, tabPages);
		tabHost.setOnTabChangeListener(new TabChangeListener());
	}

	/**
	 * Works like getSelectedTab but returns the tab itself. It throws the same way when no title
	 * matches.
	 */
	final FortuneTab getCurrentTab() {
		String currentTab = tabHost.getCurrentTab();
		for (FortuneTab fortuneTab : tabs) {
			if (fortuneTab.getTitle().equals(currentTab)) {
				return fortuneTab;
			}
		}
		throw new RuntimeException("Tab not found: " + currentTab);
	}

	/**
	 * Shares a text and a screenshot of the detail layout for the today and tomorrow tabs. On the
	 * week tab it does nothing. The text uses the cached daily horoscope; if that cache is not
	 * valid, a no-network toast is shown instead.
	 */
	void shareHoroscope() {
		int score = 0;
		String[] shareContents = getResources().getStringArray(R.array.constellation_share_content);
		FortuneTab tab = getCurrentTab();
		int tabIndex = 0;
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i].equals(tab)) {
				tabIndex = i;
				break;
			}
		}
		if (tabIndex != 2) {
			Context appContext = getActivity().getApplicationContext();
			String englishName = constellationEnglishNames[selectedIndex];
			Horoscope.DailyHoroscope horo = null;
			if (hasCachedData(TODAY_HORO, selectedIndex)) {
				horo = Horoscope.getDailyHoroscope(englishName, appContext);
			}
			if (horo == null) {
				ViewUtils.showToast(appContext, appContext.getString(R.string.no_net_toast));
			} else {
				String today = getString(R.string.today);
				String name = constellationNames[selectedIndex];
				int level = horo.allStar;
				String content;
				// Star levels 3 to 5 get a random score in the text. Levels 1 and 2 use a format
				// with only the day and the name. Level n uses shareContents[n - 1].
				if (level > 2) {
					String format = shareContents[level - 1];
					// 分数的随机种子由当前时间换算的值与星座序号决定
					long seed = TimeUtils.toDayKey(System.currentTimeMillis()) + selectedIndex;
					// The same seed always gives the same score, so the same day key and
					// constellation share one score. Example: level 4 and nextInt(17) = 5 give 80;
					// with nextInt(10) = 3 the text carries "80.3".
					Random random = new Random(seed);
					switch (level) {
						case 3:
							// Ranges: level 3 gives 52 to 74, level 4 gives 75 to 91, level 5
							// gives 92 to 99. Then one decimal digit from 0 to 9 is added.
							score = random.nextInt(23) + 52;
							break;
						case 4:
							score = random.nextInt(17) + 75;
							break;
						case 5:
							score = random.nextInt(8) + 92;
							break;
						default:
							break;
					}
					content = String.format(format, today, name, score + "." + random.nextInt(10));
				} else {
					content = String.format(shareContents[level - 1], today, name);
				}
				Date time = Calendar.getInstance().getTime();
				Bitmap screenshot = ViewUtils.drawViewToBitmap(rootView.findViewById(R.id.layoutConstellation));
				ShareUtils.startShareActivity(getActivity(), 3, content, screenshot, true, time, englishName);
			}
		}
	}

	/**
	 * Opens the solo ad, hides its container and resets the root background. On the week tab it
	 * also hides the container in the visible page view.
	 */
	public class SoloAdClickListener implements View.OnClickListener {
		private ViewGroup soloAdContainer;

		public SoloAdClickListener(ViewGroup soloAdContainer) {
			this.soloAdContainer = soloAdContainer;
		}


		@Override
		public void onClick(View v) {
			AdManager2.getInstance().openAdUrl(getActivity(), soloAd, 0, 0);
			if (null != soloAdContainer) {
				soloAdContainer.setVisibility(View.GONE);
			}
			if (null != rootView) {
				rootView.setBackgroundResource(R.color.default_bg);
			}
			if (getSelectedTab() == 2) {
				getCurrentTab().getCurrentView().findViewById(R.id.large_solo_ad_container).setVisibility(View.GONE);
			}
			EventLogger.logClicked(true);
		}
	}

	private void setShareVisible(boolean visible) {
		shareButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Records the new tab index for bindPage. If the new tab's pager shows a different
	 * constellation, it moves that pager to selectedIndex so all tabs agree.
	 */
	public class TabChangeListener implements android.widget.TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {
			FortuneTab tab = getCurrentTab();
			currentTab = getSelectedTab();
			if (selectedIndex != tab.wrapIndex(tab.currentPosition)) {
				tab.setPage(selectedIndex);
			}
		}
	}

	/**
	 * Handles a tap on the pane in the detail view. The flipper returns to the grid and the
	 * detail-only widgets are hidden.
	 */
	class ClickPaneListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			zodiacIndicator.selectItem(selectedIndex);
			viewFlipper.setInAnimation(getActivity(), R.anim.push_left_in);
			viewFlipper.setOutAnimation(getActivity(), R.anim.push_left_out);
			viewFlipper.showNext();
			deleteView.setVisibility(View.GONE);
			rootView.findViewById(R.id.indicator_divider).setVisibility(View.GONE);
			titleView.setText(getString(R.string.my_astrology));
			setShareVisible(false);

			// Resyncs selectedIndex and the indicator from the pager; the title keeps the
			// astrology heading shown over the grid.
			FortuneTab tab = getCurrentTab();
			int previousIndex = selectedIndex;
			selectedIndex = tab.wrapIndex(tab.currentPosition);
			zodiacIndicator.moveSelection(previousIndex, selectedIndex, false);
		}
	}

	/**
	 * Used for both the today and tomorrow tabs. Only the dataId differs, and it picks the loader
	 * in bindPage.
	 */
	private final class TodayFortuneTab extends FortuneTab {

		public TodayFortuneTab(String title, int dataId) {
			super(title, R.layout.today_fortune, dataId);
		}

		@Override
		public final void bindItem(View currentView, int index) {
			TextView consName = (TextView) currentView.findViewById(R.id.consName);
			{
				consName.setText(constellationNames[index]);
			}
			TextView consTime = (TextView) currentView.findViewById(R.id.consTime);
			{
				consTime.setText(constellationTimes[index]);
			}
			ImageView iv = (ImageView) currentView.findViewById(R.id.consIcon);
			{
				iv.setImageResource(constellationIcons[index]);
			}
			TextView luck_astro = (TextView) currentView.findViewById(R.id.luck_astro);
			{
				luck_astro.setText("");
			}
			TextView luck_num = (TextView) currentView.findViewById(R.id.luck_num);
			{
				luck_num.setText("");
			}
			TextView luck_color = (TextView) currentView.findViewById(R.id.luck_color);
			{
				luck_color.setText("");
			}
			TextView all_doc = (TextView) currentView.findViewById(R.id.all_doc);
			{
				all_doc.setText("");
			}
		}

		@Override
		public final void bindData(View currentView, Object data) {
			Horoscope.DailyHoroscope horo = (Horoscope.DailyHoroscope) data;
			if (horo != null) {
				try {
					Calendar calendar = Calendar.getInstance();
					// horo.date uses the dash format and is shown in the dot format with the
					// weekday name. If parsing fails, the date text keeps its old value and the
					// rest still binds.
					calendar.setTime(Horoscope.dashDateFormat.parse(horo.date));
					String time = Horoscope.dotDateFormat.format(calendar.getTime()) + "  "
							+ CalendarUtils.getDayOfWeekName(getActivity().getApplicationContext(),
							calendar);
					TextView cons_time = (TextView) currentView.findViewById(R.id.cons_time);
					cons_time.setText(time);
				} catch (ParseException ex) {
					ex.printStackTrace();
				}

				TextView luck_astro = (TextView) currentView.findViewById(R.id.luck_astro);
				{
					luck_astro.setText(horo.luckAstro);
				}
				TextView luck_num = (TextView) currentView.findViewById(R.id.luck_num);
				{
					luck_num.setText("" + horo.luckNum);
				}
				TextView luck_color = (TextView) currentView.findViewById(R.id.luck_color);
				{
					luck_color.setText(horo.luckColor);
				}
				TextView all_doc = (TextView) currentView.findViewById(R.id.all_doc);
				{
					all_doc.setText(horo.allDoc);
				}
				// The tag holds the bound data, and it is set to null when no data came.
				currentView.setTag(horo);
			} else {
				if (toastCount++ <= 0) {
					Toast.makeText(getActivity().getApplicationContext(), R.string.no_net_toast,
							Toast.LENGTH_SHORT).show();
				}
				currentView.setTag(null);
			}
			// The veil is hidden whether or not data came, so a failed load shows the cleared
			// fields.
			currentView.findViewById(R.id.veil).setVisibility(View.GONE);
		}
	}

	/**
	 * Tab with the weekly horoscope. Its layout adds a date range, section texts and three
	 * five-star rows.
	 */
	private final class WeekFortuneTab extends FortuneTab {

		public WeekFortuneTab() {
			super(getActivity().getApplicationContext().getString(R.string.meizhouyunshi), R.layout.week_fortune, WEEK_HORO);
		}

		@Override
		public final void bindItem(View currentView, int index) {
			TextView consName = (TextView) currentView.findViewById(R.id.consName);
			{
				consName.setText(constellationNames[index]);
			}
			TextView consTime = (TextView) currentView.findViewById(R.id.consTime);
			{
				consTime.setText(constellationTimes[index]);
			}
			ImageView iv = (ImageView) currentView.findViewById(R.id.consIcon);
			{
				iv.setImageResource(constellationIcons[index]);
			}

			TextView luck_day = (TextView) currentView.findViewById(R.id.luck_day);
			{
				luck_day.setText("");
			}

			TextView luck_astro = (TextView) currentView.findViewById(R.id.luck_astro);
			{
				luck_astro.setText("");
			}

			TextView luck_color_num = (TextView) currentView.findViewById(R.id.luck_color_num);
			{
				luck_color_num.setText("");
			}
			TextView paragraph = (TextView) currentView.findViewById(R.id.paragraph);
			{
				paragraph.setText("");
			}
			TextView all_doc = (TextView) currentView.findViewById(R.id.all_doc);
			{
				all_doc.setText("");
			}
			TextView all = (TextView) currentView.findViewById(R.id.all);
			{
				all.setText("");
			}
			TextView work_doc = (TextView) currentView.findViewById(R.id.work_doc);
			{
				work_doc.setText("");
			}
			TextView work = (TextView) currentView.findViewById(R.id.work);
			{
				work.setText("");
			}
			TextView love_doc = (TextView) currentView.findViewById(R.id.love_doc);
			{
				love_doc.setText("");
			}
			TextView love = (TextView) currentView.findViewById(R.id.love);
			{
				love.setText("");
			}
			TextView money_doc = (TextView) currentView.findViewById(R.id.money_doc);
			{
				money_doc.setText("");
			}
			TextView money = (TextView) currentView.findViewById(R.id.money);
			{
				money.setText("");
			}

			ViewGroup all_star = (ViewGroup) currentView.findViewById(R.id.all_star);
			ViewGroup work_star = (ViewGroup) currentView.findViewById(R.id.work_star);
			ViewGroup love_star = (ViewGroup) currentView.findViewById(R.id.love_star);

			// Children 1 to 5 of each star row are the star images, so all are reset to gray for a
			// reused view.
			for (int i = 1; i <= 5; ++i) {
				((ImageView) all_star.getChildAt(i)).setImageResource(R.drawable.star_gray);
			}
			for (int i = 1; i <= 5; ++i) {
				((ImageView) work_star.getChildAt(i)).setImageResource(R.drawable.star_gray);
			}
			for (int i = 1; i <= 5; ++i) {
				((ImageView) love_star.getChildAt(i)).setImageResource(R.drawable.star_gray);
			}
		}

		@Override
		public final void bindData(View currentView, Object data) {
			Horoscope.WeeklyHoroscope horo = (Horoscope.WeeklyHoroscope) data;
			if (horo != null) {
				try {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(Horoscope.dashDateFormat.parse(horo.date));

					int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
					// Calendar numbers days from Sunday = 1 to Saturday = 7, so this gives the
					// days since Monday. Monday (2) gives 0, Wednesday (4) gives 2, Sunday (1)
					// gives 6. The range runs from that Monday to the Sunday 6 days later.
					int startDayOfWeek = (dayOfWeek + 5) % 7;
					calendar.add(Calendar.DAY_OF_YEAR, -startDayOfWeek);
					String startDate = Horoscope.dotDateFormat.format(calendar.getTime());
					calendar.add(Calendar.DAY_OF_YEAR, 6);
					String endDate = Horoscope.dotDateFormat.format(calendar.getTime());
					TextView cons_time = null;

					cons_time = (TextView) currentView.findViewById(R.id.cons_time1);
					cons_time.setText(startDate + "-");
					cons_time = (TextView) currentView.findViewById(R.id.cons_time2);
					cons_time.setText(endDate + "  ");
				} catch (Exception e) {
				}
				TextView luck_day = (TextView) currentView.findViewById(R.id.luck_day);
				{
					luck_day.setText("" + horo.luckDay);
				}

				TextView luck_astro = (TextView) currentView.findViewById(R.id.luck_astro);
				{
					luck_astro.setText(horo.luckAstro);
				}

				TextView luck_color_num = (TextView) currentView.findViewById(R.id.luck_color_num);
				{
					luck_color_num.setText(horo.luckColor + "/" + horo.luckNum);
				}
				TextView paragraph = (TextView) currentView.findViewById(R.id.paragraph);
				{
					paragraph.setText(horo.paragraph);
				}

				TextView all_doc = (TextView) currentView.findViewById(R.id.all_doc);
				{
					all_doc.setText(horo.allDoc);
				}

				TextView all = (TextView) currentView.findViewById(R.id.all);
				{
					all.setText(horo.all);
				}

				TextView work_doc = (TextView) currentView.findViewById(R.id.work_doc);
				{
					work_doc.setText(horo.workDoc);
				}

				TextView work = (TextView) currentView.findViewById(R.id.work);
				{
					work.setText(horo.work);
				}

				TextView love_doc = (TextView) currentView.findViewById(R.id.love_doc);
				{
					love_doc.setText(horo.loveDoc);
				}

				TextView love = (TextView) currentView.findViewById(R.id.love);
				{
					love.setText(horo.love);
				}

				TextView money_doc = (TextView) currentView.findViewById(R.id.money_doc);
				{
					money_doc.setText(horo.moneyDoc);
				}

				TextView money = (TextView) currentView.findViewById(R.id.money);
				{
					money.setText(horo.money);
				}

				ViewGroup all_star = (ViewGroup) currentView.findViewById(R.id.all_star);
				ViewGroup work_star = (ViewGroup) currentView.findViewById(R.id.work_star);
				ViewGroup love_star = (ViewGroup) currentView.findViewById(R.id.love_star);

				// Lights the first stars up to the rating and grays the rest. Example: allStar = 3
				// lights children 1 to 3 and grays 4 and 5. A value above 5 lights all five.
				for (int i = 1; i <= 5; ++i) {
					if (i <= horo.allStar) {
						((ImageView) all_star.getChildAt(i)).setImageResource(R.drawable.star_bright);
					} else {
						((ImageView) all_star.getChildAt(i)).setImageResource(R.drawable.star_gray);
					}
				}
				for (int i = 1; i <= 5; ++i) {
					if (i <= horo.workStar) {
						((ImageView) work_star.getChildAt(i)).setImageResource(R.drawable.star_bright);
					} else {
						((ImageView) work_star.getChildAt(i)).setImageResource(R.drawable.star_gray);
					}
				}
				for (int i = 1; i <= 5; ++i) {
					if (i <= horo.loveStar) {
						((ImageView) love_star.getChildAt(i)).setImageResource(R.drawable.star_bright);
					} else {
						((ImageView) love_star.getChildAt(i)).setImageResource(R.drawable.star_gray);
					}
				}
				currentView.findViewById(R.id.veil).setVisibility(View.GONE);
			} else {
				if (toastCount++ <= 0) {
					Toast.makeText(getActivity().getApplicationContext(), R.string.no_net_toast,
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

    /**
     * One tab: a ViewPager of 240 positions backed by three reused page views. It maps positions
     * to constellation indices and keeps selectedIndex and the indicator in step as pages change.
     * Each subclass supplies how to clear a page and how to bind data to it.
     */
    abstract class FortuneTab implements ViewPager.OnPageChangeListener {
		private int layoutRes;
		int dataId;
		List<View> pageViews;
		private ViewPager pager;
		private String title;

		/**
		 * The absolute pager position last selected. toAbsolutePosition relies on it, so it must
		 * match the pager.
		 */
		private int currentPosition;

		/**
		 * Field initializers run before the constructor body, so this adapter already exists when
		 * initPager calls getCount.
		 */
		private PagerAdapter pagerAdapter = new FortunePagerAdapter(this);

		public FortuneTab(String title, int layoutRes, int dataId) {
			this.title = title;
			this.layoutRes = layoutRes;
			this.dataId = dataId;
			initPager();
		}

		/**
		 * The middle position (240 / 2 = 120) is constellation 0. Examples: 120 gives 0, 133 gives
		 * 1, and 119 gives -1 % 12 = -1, which becomes 11.
		 */
		final int wrapIndex(int absIndex) {
			int index = (absIndex - pagerAdapter.getCount() / 2) % 12;
			if (index < 0) {
				index += 12;
			}
			return index;
		}

		/**
		 * Moves within the current block of twelve by the difference of indices, so a jump covers
		 * at most 11 pages. Example: currentPosition 125 (index 5) and target 2 give 122.
		 */
		private int toAbsolutePosition(int index) {
			int wrappedIndex = wrapIndex(currentPosition);
			return index - wrappedIndex + currentPosition;
		}

		private void initPager() {
			// Starting in the middle gives 120 pages of room in each direction before the ends.
			currentPosition = pagerAdapter.getCount() / 2;
			pageViews = new ArrayList<View>(3);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			for (int i = 0; i < 3; i++) {
				pageViews.add(inflater.inflate(layoutRes, null));
			}
			pager = (ViewPager) inflater.inflate(R.layout.viewpager, null);
			pager.setAdapter(pagerAdapter);
			// A limit of 1 keeps the current page and one on each side, three in all, which
			// matches the three reused views.
			pager.setOffscreenPageLimit(1);
			pager.setOnPageChangeListener(this);
		}

		public final String getTitle() {
			return title;
		}

		public final void setPage(int index) {
			pager.setCurrentItem(toAbsolutePosition(index), false);
		}

		public abstract void bindItem(View currentView, int index);

		public abstract void bindData(View currentView, Object data);

		public final int getDataId() {
			return dataId;
		}

		final ConstellationFragment getFragment() {
			return ConstellationFragment.this;
		}

		/**
		 * Called by the adapter for each page it creates. With valid cached data, the page binds
		 * at once on this thread. Otherwise the veil covers it and a FortuneLoadTask is queued on
		 * the executor.
		 */
		public final void bindPage(View currentView, int index) {
			bindItem(currentView, index);

			if (hasCachedData(dataId, index)) {
				Context appContext = getActivity().getApplicationContext();
				Object data;
				String position = constellationEnglishNames[index];
				// In calendar mode, every tab loads dated data for calendar. It adds one day when
				// the selected tab's data id, not this tab's, is TOMORROW_HORO.
				if (useCalendar) {
					Calendar today = calendar;
					if (tabDataIds[currentTab] == TOMORROW_HORO) {
						today = (Calendar) calendar.clone();
						today.add(Calendar.DAY_OF_YEAR, 1);
					}
					data = Horoscope.getDatedHoroscope(appContext, position, today);
				} else {
					switch (dataId) {
						case TODAY_HORO: {
							data = Horoscope.getDailyHoroscope(position, appContext);
							break;
						}
						case TOMORROW_HORO: {
							data = Horoscope.getTomorrowHoroscope(position, appContext);
							break;
						}
						case WEEK_HORO: {
							data = Horoscope.getWeeklyHoroscope(position, appContext);
							break;
						}
						default: {
							throw new IllegalArgumentException("Invalid dataId: " + dataId);
						}
					}
				}
				bindData(currentView, data);
			} else {
				currentView.findViewById(R.id.veil).setVisibility(View.VISIBLE);
				executor.execute(new FortuneLoadTask(this, index, currentView));
			}
		}

		public final ViewPager getPager() {
			return pager;
		}

		public final View getCurrentView() {
			// Same position % 3 mapping as FortunePagerAdapter.instantiateItem.
			return pageViews.get(pager.getCurrentItem() % pageViews.size());
		}

		public final void showTab() {
			titleView.setText(constellationNames[selectedIndex]);
			deleteView.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.indicator_divider).setVisibility(View.VISIBLE);
			// No animation, so a jump of several pages lands at once.
			pager.setCurrentItem(toAbsolutePosition(selectedIndex), false);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			// Updated first, so later toAbsolutePosition calls start from the page now shown.
			this.currentPosition = position;
			int previousIndex = selectedIndex;
			selectedIndex = wrapIndex(position);
			zodiacIndicator.moveSelection(previousIndex, selectedIndex, false);
			titleView.setText(constellationNames[selectedIndex]);
			// Logs a page view on every page selection.
			EventLogger.logKeyValue("页面展示", "行为", "星座运势");
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Called on every scroll state change, not only at rest, so the ad is redrawn into
			// whichever page is current.
			if (DisplayInfo.isSimplifiedChinese()) {
				// 展示大图广告
				showLargeAd();
			} else {
				showSoloAd();
			}
            // 0 is ViewPager's idle state. The dialog waits until a swipe has settled.
            if (state == 0){
                if (notifEnabled) {
                    // 针对星座提醒，在星座横滑页面，展示系统默认弹窗
                    AlertDialog dialog = DialogFactory.createBuilder(getActivity())
                            .setMessage(R.string.horoscope_notif_dialog_msg)
                            .setPositiveButton(getString(R.string.horoscope_notif_dialog_ok), new HoroscopeNotifOkListener(ConstellationFragment.this))
                            .setNegativeButton(getString(R.string.horoscope_notif_dialog_cancel), new HoroscopeNotifCancelListener(ConstellationFragment.this))
                            .create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    // Clearing the flag and the saved preference keeps the dialog to a single
                    // showing, now and on later launches.
                    notifEnabled = false;
                    GlobalPrefs.hideHoroscopeNotifDialog(getActivity());
                }
            }
		}
	}


	public class ConstellationClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			EventLogger.logKeyValue("星座横滑页面", "行为", "星座横滑页");
			// The tag is the grid index set in onCreateView.
			selectedIndex = (Integer) v.getTag();
			viewFlipper.setInAnimation(getActivity(), R.anim.push_left_in);
			viewFlipper.setOutAnimation(getActivity(), R.anim.push_left_out);
			viewFlipper.showNext();

			FortuneTab tab = getCurrentTab();
			// setPage aligns the pager; showTab then also sets the title and shows the detail-only
			// widgets.
			tab.setPage(selectedIndex);
			tab.showTab();
			zodiacIndicator.selectItem(selectedIndex);
			setShareVisible(true);
		}
	}

	public class ZodiacIndicatorListener implements ZodiacIndicator.OnZodiacItemSelectedListener {
		/**
		 * Moving the pager fires onPageSelected, which updates selectedIndex, the title and the
		 * indicator.
		 */
		public void onZodiacItemSelected(int itemIndex) {
			FortuneTab tab = getCurrentTab();
			tab.setPage(itemIndex);
		}
	}

	/**
	 * Pager adapter for one tab. It maps each of 240 positions to one of three reused views and
	 * rebinds the view each time it is instantiated.
	 */
	public class FortunePagerAdapter extends PagerAdapter {
		private FortuneTab fortuneTab;
		// The page each of the three views shows now.
		private final int[] shownPositions = new int[3];

		public FortunePagerAdapter(FortuneTab fortuneTab) {
			this.fortuneTab = fortuneTab;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Must use the same position % size mapping as instantiateItem, or a different live
			// view would be removed; a view a jump already gave to a new page stays.
			if (shownPositions[position % fortuneTab.pageViews.size()] == position) {
				container.removeView(fortuneTab.pageViews.get(position % fortuneTab.pageViews.size()));
			}
		}

		@Override
		public int getCount() {
			// 240 positions are 20 full cycles of twelve constellations.
			return 240;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
            /*
             * We look the object up by its index in the list of view that will
			 * be the next displayed.
			 */
			View v = fortuneTab.pageViews.get(position % fortuneTab.pageViews.size());
			fortuneTab.bindPage(v, fortuneTab.wrapIndex(position));
			// On a jump of two or more pages the view still shows a page the pager drops later.
			container.removeView(v);
			// Records which position this view now serves, so destroyItem for the view's previous
			// position leaves it attached.
			shownPositions[position % fortuneTab.pageViews.size()] = position;
			container.addView(v);
			return v;
		}
	}

    @Override
	public final void onPause() {
		super.onPause();
		// Sends events collected earlier, such as the launch source recorded in onCreateView.
		EventLogger.flushPending(statEvents);
	}

	@Override
	public final void onDestroy() {
		// Cleared before the executor stops; shutdownNow interrupts load tasks that are still
		// running.
		handler = null;
		executor.shutdownNow();
		super.onDestroy();
	}

    /**
     * Loads an ad only off the week tab. In Simplified Chinese, a person ad is requested until
     * largeAd exists and shown after that. Otherwise one PingStartNative loader is created and
     * asked for a new ad on each call.
     */
    private void loadAd() {
        if (getSelectedTab() != 2) {
            if (DisplayInfo.isSimplifiedChinese()) {
                if (largeAd == null) {
                	AdManager2.getInstance().requestPersonAd(getActivity(), new ConstellationLoadListener(this));
                } else {
                    showLargeAd();
                }
            } else {
                if (adLoader == null) {
                    adLoader = new com.pingstart.adsdk.PingStartNative(getActivity(), "YOUR_AD_PLACEMENT_ID", "YOUR_AD_PLACEMENT_ID");
                }
                adLoader.setAdListener(new NativeAdLoadListener(this));
                adLoader.loadAd();
            }
        }
    }

	/**
	 * The English name is the cache key together with the data id.
	 */
	private boolean hasCachedData(int dataId, int constellationIndex) {
		return Horoscope.isCacheValid(dataId, constellationEnglishNames[constellationIndex]);
	}
}

/*
 * Fills one almanac page layout for a date and renders it into bitmaps for a page-turn animation.
 * A date goes through showDate, which asks AlmanacUtils for a data map, adds the calendar under
 * "Calendar" and hands it to fillViews, which sets the text views and then calls applyTheme to
 * pick the weekday or weekend resources from themeMaps. currentPage holds the committed date.
 * getPage and renderDate draw the views as they stand into pageBitmap, then show another date and
 * draw it into nextPageBitmap, so afterwards the views show that second date.
 */
package com.torvonix.android.zdcalendar.pagewidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.YiJiListDialog;
import com.torvonix.android.zdcalendar.fragment.CalendarFragment;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AlmanacPageView {

	/**
	 * Lower bound of the page range: DatePage.minPage wraps it, and shift jumps to maxPage when
	 * turning back from it or from an earlier date.
	 */
	public static final LunarCalendar minDate;

	/**
	 * Upper bound of the page range: turning forward from it or from a later date jumps to
	 * minPage.
	 */
	public static final LunarCalendar maxDate;

	/**
	 * Index 0 holds the weekday resources and index 1 the weekend ones, as chosen in applyTheme.
	 * Both maps must carry every key applyTheme reads, because a missing key yields null and
	 * unboxing it to int throws NullPointerException.
	 */
	public static final List<Map<String, Integer>> themeMaps = new ArrayList<Map<String, Integer>>();
	static {
		Map<String, Integer> normalMap = new HashMap<String, Integer>();
		normalMap.put("fontColor", R.color.almanac_font);
		normalMap.put("tag", R.drawable.almanac_tag);
		normalMap.put("leftear", R.drawable.almanac_leftear);
		normalMap.put("rightear", R.drawable.almanac_rightear);
		normalMap.put("bagua", R.drawable.almanac_bagua);
		normalMap.put("leftbox", R.drawable.almanac_leftbox);
		normalMap.put("yi", R.drawable.almanac_yi);
		normalMap.put("rightbox", R.drawable.almanac_rightbox);
		normalMap.put("ji", R.drawable.almanac_ji);
		normalMap.put("taishenbox", R.drawable.almanac_taishenbox);
		normalMap.put("chongsha", R.drawable.almanac_chongshabox);
		normalMap.put("zhushenbox", R.drawable.almanac_zhushenbox);
		normalMap.put("shichenbox", R.drawable.almanac_shichenbox);
		normalMap.put("backtoday", R.drawable.almanac_back_today_blue_selector);
		normalMap.put("yijimore", R.drawable.more_yiji_blue);
		themeMaps.add(normalMap);

		Map<String, Integer> redMap = new HashMap<String, Integer>();
		redMap.put("fontColor", R.color.almanac_red);
		redMap.put("tag", R.drawable.almanac_tag_red);
		redMap.put("leftear", R.drawable.almanac_leftear_red);
		redMap.put("rightear", R.drawable.almanac_rightear_red);
		redMap.put("bagua", R.drawable.almanac_bagua_red);
		redMap.put("leftbox", R.drawable.almanac_leftbox_red);
		redMap.put("yi", R.drawable.almanac_yi_red);
		redMap.put("rightbox", R.drawable.almanac_rightbox_red);
		redMap.put("ji", R.drawable.almanac_ji_red);
		redMap.put("taishenbox", R.drawable.almanac_taishenbox_red);
		redMap.put("chongsha", R.drawable.almanac_chongshabox_red);
		redMap.put("zhushenbox", R.drawable.almanac_zhushenbox_red);
		redMap.put("shichenbox", R.drawable.almanac_shichenbox_red);
		redMap.put("backtoday", R.drawable.almanac_back_today_red_selector);
		redMap.put("yijimore", R.drawable.more_yiji_red);
		themeMaps.add(redMap);

		minDate = new LunarCalendar(2010, 0, 1);
		maxDate = new LunarCalendar(2018, 11, 31);
	}

	/**
	 * Result of fitText: the text to show and whether entries were left out.
	 */
	private static final class FittedText {

		public String text;

		/**
		 * True when fitText stopped before the end of its list; fillViews uses it to show the more
		 * icon.
		 */
		public boolean hasMore;
	}

	private TextView lunarText;
	private TextView dayText;
	private TextView lunarDayText;
	private TextView ganZhiText;
	private TextView weekdayText;
	private TextView yiText;
	private TextView jiText;
	private TextView taishenText;
	private TextView zhushenText;
	private TextView chongText;
	private TextView shaText;
	private TextView engMonthText;
	private TextView engWeekdayText;

	private LinearLayout jixiongLayout;

	private ImageView bottomImage;

	/**
	 * Picks the leading entries of dataList that fit the box, then lays them out shortest first,
	 * pairing two on one line when their lengths sum to at most 4. An empty list gives an empty
	 * text and hasMore false.
	 */
	private FittedText fitText(List<String> dataList) {
		FittedText ret = new FittedText();
		List<String> candidateList = new ArrayList<String>();
		float length = 0.0F;
		// Each entry longer than 2 characters costs 1.0 and each other entry 0.5. Entries are kept
		// while the running total stays below 7.1, so at most 7 long or 14 short ones fit. For
		// example, 14 short entries total 7.0 and all stay, and a 15th brings the total to 7.5 and
		// stops the loop.
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).length() > 2)
				length += 1.0F;
			else
				length += 0.5F;
			if (length < 7.1F) {
				candidateList.add(dataList.get(i));
				continue;
			}
			// Reached only when an entry did not fit, so hasMore is always true here.
			ret.hasMore = (i < dataList.size());
			break;
		}
		// Sorting by length puts short entries first, so they can share lines.
		Collections.sort(candidateList, new StringLengthComparator(this));
		// prevLength is the length of the single entry on the current line, or 0 when the line is
		// empty or was just closed by a pair.
		int prevLength = 0;
		String result = "";
		for (int i = 0; i < candidateList.size(); i++) {
			int currentLength = candidateList.get(i).length();
			// Lengths 2, 2, 3 trace as follows: the first 2 starts a line, 2+2=4 joins it with two
			// spaces and ends the line, and the 3 then starts a fresh line. Lengths 2 then 3 sum
			// to 5, so the 3 goes after a newline instead.
			if ((prevLength == 0) || (prevLength + currentLength > 4)) {
				if ((prevLength == 0) || (prevLength + currentLength <= 4))
					result = result + candidateList.get(i);
				else
					result = result + "\n" + candidateList.get(i);
			} else {
				// In the pair case the line is closed with a newline, so the next entry starts at
				// prevLength 0 without another break.
				result = result + "  " + candidateList.get(i) + "\n";
				prevLength = 0;
				continue;
			}
			prevLength = currentLength;
		}
		ret.text = result;
		return ret;
	}

	/**
	 * Splits s into lines of 3 characters, with any remainder on the last line: a 7-character
	 * string gives lines of 3, 3 and 1. An empty string returns an empty string.
	 */
	private static String wrapEvery3(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i += 3) {
			int end;
			if (i + 3 < s.length())
				end = i + 3;
			else
				end = s.length();
			sb.append(s.substring(i, end) + "\n");
		}
		if (sb.length() == 0)
			return "";
		// Drops the newline appended after the last chunk.
		return sb.substring(0, sb.length() - "\n".length());
	}

	/**
	 * Puts each element on its own line. lines must have at least one element, because an empty
	 * array leaves the builder empty and substring(0, -1) throws.
	 */
	private static String joinLines(String[] lines) {
		StringBuilder sb = new StringBuilder();
		for (String line : lines)
			sb.append(line + "\n");
		return sb.substring(0, sb.length() - "\n".length());
	}

	private ImageView leftEar;
	private ImageView rightEar;
	private ImageView bagua;
	/**
	 * Package-private so DialogClickListener can compare a clicked view's id with it.
	 */
	RelativeLayout leftBox;
	private ImageView yiIcon;
	private ImageView taishenBox;
	private ImageView chongshaBox;
	private ImageView zhushenBox;
	private RelativeLayout rightBox;
	private ImageView jiIcon;
	private ImageView backToday;
	private ImageView yiMore;
	private ImageView jiMore;

	/**
	 * Supplies resources and strings here, and is used by LoadPageTask to find the layout it
	 * saves.
	 */
	Activity activity;

	/**
	 * Created on the first click by DialogClickListener and reused after that.
	 */
	YiJiListDialog dialog;

	/**
	 * The committed date. getPage and renderDate leave it unchanged; turnPage, setDate and
	 * LoadPageTask replace it.
	 */
	DatePage currentPage = new DatePage(new LunarCalendar());
	/**
	 * Set by each fillViews call and read by DialogClickListener, so the dialog gets the full
	 * lists of the last filled page, not only the entries fitText kept.
	 */
	List<String> yiList;
	List<String> jiList;

	/**
	 * Depth-first walk that sets the colour on every TextView under v; applyTheme later overrides
	 * the jixiong cells.
	 */
	private void setTextColorRecursive(Context context, int fontColorRes,
			View v) {
		if ((v instanceof TextView))
			((TextView) v).setTextColor(context.getResources().getColor(
					fontColorRes));
		else if ((v instanceof ViewGroup)) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++)
				setTextColorRecursive(context, fontColorRes, vg.getChildAt(i));
		}
	}

	/**
	 * Screen-printing state used by LoadPageTask.onPostExecute: while printing is true, each
	 * loaded page is saved and printCallback is asked for printCursor plus one day, until
	 * printCursor passes printLimit.
	 */
	boolean printing = false;
	LunarCalendar printCursor;
	Calendar printLimit;
	CalendarFragment printCallback;
	/**
	 * Reused between calls: both are created from rootView's size when either is null, and every
	 * returned array holds these same two objects, so a later call overwrites bitmaps a caller
	 * still holds.
	 */
	private Bitmap pageBitmap;
	private Bitmap nextPageBitmap;

	private ViewGroup rootView;

	/**
	 * Clears the bitmap, then draws rootView as it currently stands into it.
	 */
	private void drawToBitmap(Bitmap bitmap) {
		bitmap.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(bitmap);
		rootView.draw(canvas);
	}

	/**
	 * Colour resource of the current theme, set by applyTheme and passed to the dialog as a
	 * resolved colour.
	 */
	int fontColorRes;

	/**
	 * Looks up every child view first, since showDate writes to them, then wires one listener to
	 * both boxes.
	 */
	public AlmanacPageView(Activity activity, ViewGroup rootView) {
		this.activity = activity;
		this.rootView = rootView;

		this.lunarText = ((TextView) this.rootView
				.findViewById(R.id.tvlunarText));
		this.dayText = ((TextView) this.rootView.findViewById(R.id.tvDay));
		this.lunarDayText = ((TextView) this.rootView
				.findViewById(R.id.tvLunarDay));
		this.ganZhiText = ((TextView) this.rootView
				.findViewById(R.id.tvGanZhiText));
		this.weekdayText = ((TextView) this.rootView
				.findViewById(R.id.tvWeekday));
		this.yiText = ((TextView) this.rootView.findViewById(R.id.tvYi));
		this.jiText = ((TextView) this.rootView.findViewById(R.id.tvJi));
		this.taishenText = ((TextView) this.rootView
				.findViewById(R.id.tvTaishen));
		this.zhushenText = ((TextView) this.rootView
				.findViewById(R.id.tvZhushen));
		this.chongText = ((TextView) this.rootView.findViewById(R.id.tvChong));
		this.shaText = ((TextView) this.rootView.findViewById(R.id.tvSha));
		this.bottomImage = ((ImageView) this.rootView
				.findViewById(R.id.bottom));
		this.engMonthText = ((TextView) this.rootView
				.findViewById(R.id.tvEngMonth));
		this.engWeekdayText = ((TextView) this.rootView
				.findViewById(R.id.tvEngWeekday));
		this.jixiongLayout = ((LinearLayout) this.rootView
				.findViewById(R.id.llJixiong));

		this.leftEar = ((ImageView) this.rootView.findViewById(R.id.leftear));
		this.rightEar = ((ImageView) this.rootView.findViewById(R.id.rightear));
		this.bagua = ((ImageView) this.rootView.findViewById(R.id.bagua));
		this.leftBox = ((RelativeLayout) this.rootView
				.findViewById(R.id.leftbox));
		this.yiIcon = ((ImageView) this.rootView.findViewById(R.id.ivYi));
		this.taishenBox = ((ImageView) this.rootView
				.findViewById(R.id.taishenbox));
		this.chongshaBox = ((ImageView) this.rootView
				.findViewById(R.id.chongsha));
		this.zhushenBox = ((ImageView) this.rootView
				.findViewById(R.id.zhushenbox));
		this.rightBox = ((RelativeLayout) this.rootView
				.findViewById(R.id.rightbox));
		this.jiIcon = ((ImageView) this.rootView.findViewById(R.id.ivJi));
		this.backToday = ((ImageView) this.rootView
				.findViewById(R.id.backtoday));
		this.yiMore = ((ImageView) this.rootView.findViewById(R.id.yi_more));
		this.jiMore = ((ImageView) this.rootView.findViewById(R.id.ji_more));

		// Runs before showDate, which reads data through AlmanacUtils and name tables through
		// CalendarUtils.
		AlmanacUtils.init(this.activity);
		CalendarUtils.ensureResourcesLoaded(this.activity);
		showDate(new LunarCalendar());

		DialogClickListener dialogClickListener = new DialogClickListener(this);
		leftBox.setOnClickListener(dialogClickListener);
		rightBox.setOnClickListener(dialogClickListener);
	}

	/**
	 * data must carry "Calendar", "niangan", "yueganzhi", "rigan", "chong" and "sha". When "yi" is
	 * present, "ji", "taishen", "zhushen" and "jixiong" are read too. Otherwise the lists are
	 * empty, taishen is empty, and the zhushen and jixiong cells get blank text.
	 */
	void fillViews(Map<String, Object> data) {
		LunarCalendar calendar = (LunarCalendar) data.get("Calendar");

		int day = calendar.get(Calendar.DATE);

		int lunarYear = calendar.get(LunarCalendar.LUNAR_YEAR);
		int lunarMonth = calendar.get(LunarCalendar.LUNAR_MONTH);
		int lunarDay = calendar.get(LunarCalendar.LUNAR_DAY);

		String yearGanZhi = (String) data.get("niangan");
		// The month ganzhi and the day gan are joined and shown in one view.
		String monthGanZhi = (String) data.get("yueganzhi")
				+ (String) data.get("rigan");
		String chong = (String) data.get("chong");
		String sha = (String) data.get("sha");
		String taishen = "";
		String[] zhushenArray = new String[6];
		String[] jixiongArray = new String[12];
		if (data.get("yi") != null) {
			yiList = ((ArrayList) data.get("yi"));
			jiList = ((ArrayList) data.get("ji"));
			taishen = (String) data.get("taishen");
			zhushenArray = (String[]) data.get("zhushen");
			jixiongArray = (String[]) data.get("jixiong");
		} else {
			yiList = new ArrayList();
			jiList = new ArrayList();
			for (int i = 0; i < zhushenArray.length; i++)
				zhushenArray[i] = "";
			for (int i = 0; i < jixiongArray.length; i++)
				jixiongArray[i] = "";
		}
		// A negative lunar month marks a leap month
		String lunar = yearGanZhi
				+ (lunarMonth < 0 ? this.activity.getString(R.string.run) : "")
				+ CalendarUtils.lunarMonthNames[(Math.abs(lunarMonth) - 1)];
		// A 30-day month gets the da suffix and any other length gets the xiao suffix.
		if (LunarCalendar.getLunarMonthDays(lunarYear, lunarMonth) == 30)
			lunar = lunar + this.activity.getString(R.string.da);
		else
			lunar = lunar + this.activity.getString(R.string.xiao);
		this.lunarText.setText(lunar);
		this.ganZhiText.setText(monthGanZhi);
		this.dayText.setText(String.valueOf(day));
		// MONTH runs from 0 to 11 and indexes the array directly. DAY_OF_WEEK runs from 1 (Sunday)
		// to 7, hence the -1 below.
		this.engMonthText.setText(this.activity.getResources()
				.getStringArray(R.array.eng_months)[calendar.get(Calendar.MONTH)]);
		this.engWeekdayText.setText(this.activity.getResources()
				.getStringArray(R.array.eng_weekdays)[(calendar.get(Calendar.DAY_OF_WEEK) - 1)]);
		// Lunar day 1 maps to index 0 of lunarDayNames.
		this.lunarDayText.setText(CalendarUtils.lunarDayNames[(lunarDay - 1)]
				+ this.activity.getResources().getString(R.string.sun2));
		this.weekdayText.setText(CalendarUtils.getDayOfWeekName(this.activity,
				calendar));

		FittedText yiTxt = fitText(yiList);
		this.yiText.setText(yiTxt.text);
		// The more icon shows only when fitText dropped entries.
		this.yiMore.setVisibility(yiTxt.hasMore ? View.VISIBLE : View.GONE);

		FittedText jiTxt = fitText(jiList);
		this.jiText.setText(jiTxt.text);
		this.jiMore.setVisibility(jiTxt.hasMore ? View.VISIBLE : View.GONE);

		this.zhushenText.setText(joinLines(zhushenArray));
		this.taishenText.setText(wrapEvery3(taishen));
		// jixiongLayout needs at least as many children as jixiongArray has entries.
		for (int i = 0; i < jixiongArray.length; i++)
			((TextView) this.jixiongLayout.getChildAt(i))
					.setText(jixiongArray[i]);
		this.chongText.setText(chong);
		this.shaText.setText(sha);

		applyTheme(data);
	}

	/**
	 * Picks the theme from the day of week, then recolours the
	 * images, the text and the jixiong cells. data must carry a "jixiongint" array with an entry
	 * for each jixiong child.
	 */
	private void applyTheme(Map<String, Object> data) {
		LunarCalendar calendar = (LunarCalendar) data.get("Calendar");
		// Weekends use the red theme
		int theme;
		if ((calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) || (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY))
			theme = 1;
		else
			theme = 0;
		Map<String, Integer> themeMap = themeMaps.get(theme);
		this.leftEar.setImageResource(themeMap.get("leftear"));
		this.rightEar.setImageResource(themeMap.get("rightear"));
		this.bagua.setImageResource(themeMap.get("bagua"));
		this.leftBox.setBackgroundResource(themeMap.get("leftbox"));
		this.yiIcon.setImageResource(themeMap.get("yi"));
		this.taishenBox.setBackgroundResource(themeMap.get("taishenbox"));
		this.chongshaBox.setImageResource(themeMap.get("chongsha"));
		this.zhushenBox.setBackgroundResource(themeMap.get("zhushenbox"));
		this.rightBox.setBackgroundResource(themeMap.get("rightbox"));
		this.jiIcon.setImageResource(themeMap.get("ji"));
		this.jixiongLayout.setBackgroundResource(themeMap.get("shichenbox"));
		this.backToday.setImageResource(themeMap.get("backtoday"));
		this.yiMore.setImageResource(themeMap.get("yijimore"));
		this.jiMore.setImageResource(themeMap.get("yijimore"));

		this.fontColorRes = themeMap.get("fontColor");
		setTextColorRecursive(this.activity, this.fontColorRes,
				this.rootView);

		// Both colours are resolved once, before the loop.
		Context context = this.activity;
		int fontColorRes = this.fontColorRes;
		int[] jixiongIntArray = (int[]) data.get("jixiongint");

		int transparentColor = context.getResources().getColor(
				R.color.transparent);
		int fontColor = context.getResources().getColor(fontColorRes);

		// This loop runs after setTextColorRecursive, which has already coloured these cells, so
		// it must stay last for the per-cell colours to hold.
		for (int i = 0; i < this.jixiongLayout.getChildCount(); i++) {
			TextView currentTextView = (TextView) this.jixiongLayout
					.getChildAt(i);
			// A 0 entry is drawn inverted: white text on a font-colour
			// background.
			if (jixiongIntArray[i] == 0) {
				currentTextView.setTextColor(Color.WHITE);
				currentTextView.setBackgroundColor(fontColor);
			} else {
				currentTextView.setTextColor(fontColor);
				currentTextView.setBackgroundColor(transparentColor);
			}
		}
	}

	/**
	 * Builds the data map for calendar and draws it into the views without changing currentPage.
	 */
	private void showDate(LunarCalendar calendar) {
		Map data = AlmanacUtils.getAlmanacMap(this.activity, calendar);
		data.put("Calendar", calendar);
		fillViews(data);
		applyTheme(data);
	}

	/**
	 * Returns a clone so callers cannot change the committed date.
	 */
	public final LunarCalendar getCurrentDate() {
		return (LunarCalendar) this.currentPage.calendar.clone();
	}

	/**
	 * Runs asynchronously: LoadPageTask replaces currentPage on a worker thread and fills the
	 * views when it finishes, so the views still show the old date when this returns.
	 */
	public final void loadDate(LunarCalendar calendar) {
		new LoadPageTask(this).execute(new LunarCalendar[] { calendar });
	}

	/**
	 * turnDirection goes to DatePage.shift, where -1 means back one day and 1 means forward one
	 * day. rootView must be laid out, because a zero width or height makes createBitmap throw.
	 * After the call the views show the next date while currentPage is unchanged; turnPage with
	 * the same direction moves currentPage there.
	 */
	public final Bitmap[] getPage(int turnDirection) {
		if ((this.pageBitmap == null) || (this.nextPageBitmap == null)) {
			this.pageBitmap = Bitmap.createBitmap(rootView.getWidth(),
					rootView.getHeight(), Bitmap.Config.RGB_565);
			this.nextPageBitmap = Bitmap.createBitmap(rootView.getWidth(),
					rootView.getHeight(), Bitmap.Config.RGB_565);
		}

		Log.d("PW", "getPage获取当前页_Start");
		DatePage nextPage = this.currentPage.shift(this.currentPage,
				turnDirection);
		// The first bitmap gets the normal corner and the second gets the scroll corner, so the
		// two also differ in the bottom image.
		this.bottomImage
				.setBackgroundResource(R.drawable.almanac_normal_coner);
		drawToBitmap(this.pageBitmap);
		Log.d("PW", "getPage获取当前页_End");

		Log.d("PW", "getPage获取下一页_Start");
		this.bottomImage
				.setBackgroundResource(R.drawable.almanac_scroll_coner);
		Log.d("PW", "makePage_Start");
		showDate(nextPage.calendar);
		Log.d("PW", "makePage_End");
		drawToBitmap(this.nextPageBitmap);
		Log.d("PW", "getPage获取下一页_End");

		return new Bitmap[] { this.pageBitmap, this.nextPageBitmap };
	}

	/**
	 * Moves currentPage one day in turnDirection, wrapping at the range ends, and shows that date.
	 */
	public final void turnPage(int turnDirection) {
		this.currentPage = this.currentPage.shift(this.currentPage,
				turnDirection);
		showDate(this.currentPage.calendar);
	}

	/**
	 * Works like getPage, but the second bitmap shows calendar, and currentPage is left unchanged.
	 */
	public final Bitmap[] renderDate(LunarCalendar calendar) {
		if ((pageBitmap == null) || (nextPageBitmap == null)) {
			pageBitmap = Bitmap.createBitmap(rootView.getWidth(),
					rootView.getHeight(), Bitmap.Config.RGB_565);
			nextPageBitmap = Bitmap.createBitmap(rootView.getWidth(),
					rootView.getHeight(), Bitmap.Config.RGB_565);
		}

		bottomImage.setBackgroundResource(R.drawable.almanac_normal_coner);
		drawToBitmap(pageBitmap);

		bottomImage.setBackgroundResource(R.drawable.almanac_scroll_coner);
		showDate(calendar);
		drawToBitmap(nextPageBitmap);
		return new Bitmap[] { this.pageBitmap, this.nextPageBitmap };
	}

	/**
	 * Stores a copy of calendar, so later changes to the caller's object do not move the page.
	 */
	public final void setDate(LunarCalendar calendar) {
		this.currentPage = new DatePage(new LunarCalendar(
				(Calendar) calendar.clone()));
		showDate(this.currentPage.calendar);
	}

	public static final class DatePage implements Comparable {
		/**
		 * Shared instances that shift returns as they are at the range ends, so such a page's
		 * calendar is minDate or maxDate itself.
		 */
		public static final DatePage minPage = new DatePage(
				AlmanacPageView.minDate);
		public static final DatePage maxPage = new DatePage(
				AlmanacPageView.maxDate);
		public LunarCalendar calendar;

		DatePage(LunarCalendar calendar) {
			this.calendar = calendar;
		}

		/**
		 * Maps each date to year*366 + month*30 + day. The month-and-day part is at most
		 * 11*30+31=361, which is below 366, so a later year always compares greater.
		 */
		private int compareDate(DatePage page) {
			long thisDate = this.calendar.get(Calendar.YEAR) * 366
					+ this.calendar.get(Calendar.MONTH) * 30 + this.calendar.get(Calendar.DAY_OF_MONTH);
			long thatDate = page.calendar.get(Calendar.YEAR) * 366
					+ page.calendar.get(Calendar.MONTH) * 30 + page.calendar.get(Calendar.DAY_OF_MONTH);
			return thisDate > thatDate ? 1 : thisDate == thatDate ? 0 : -1;
		}

		// Turning past either end of the supported range wraps to the other end
		final DatePage shift(DatePage page, int turnDirection) {
			DatePage newPage = null;
			LunarCalendar newDate = new LunarCalendar(page.calendar);
			// -1 moves back one day and 1 moves forward one day. Any
			// other value returns a copy of the same day.
			if (turnDirection == -1) {
				// The range check reads this page, while the new date is copied from page; every
				// caller here passes the same page as both.
				boolean lessThanMin = compareDate(minPage) <= 0;
				if (lessThanMin) {
					newPage = maxPage;
				} else {
					newDate.add(Calendar.DATE, -1);
					newPage = new DatePage(newDate);
				}
			} else if (turnDirection == 1) {
				boolean largerThanMax = compareDate(maxPage) >= 0;
				if (largerThanMax) {
					newPage = minPage;
				} else {
					newDate.add(Calendar.DATE, 1);
					newPage = new DatePage(newDate);
				}
			} else {
				newPage = new DatePage(newDate);
			}
			return newPage;
		}

		/**
		 * Casts another to DatePage, so any other type throws ClassCastException.
		 */
		@Override
		public final int compareTo(Object another) {
			DatePage page = (DatePage) another;
			return compareDate(page);
		}
	}
}

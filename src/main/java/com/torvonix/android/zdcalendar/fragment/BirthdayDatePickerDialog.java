/*
 * Bottom dialog that picks a date on scrolling wheels, either solar or lunar, with toggles for
 * lunar mode and for ignoring the year. Two wheels are stacked in one container, and only the one
 * matching lunarMode is visible. selectedDate is the shared state: updateWheels pushes it into the
 * visible wheel, syncDateFromWheels pulls it back after scrolling or a toggle, and the finish
 * button hands a copy to the listener. The listener classes in this package read and write these
 * package-private fields directly.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.BottomDialog;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.wheelctrl.LunarCtrlV3;
import com.torvonix.wheelctrl.YYMMDDCtrlV3;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;

public final class BirthdayDatePickerDialog extends BottomDialog {

	private int startYear = 1902;

	private int endYear = 2035;

	OnDateSetListener listener;

	SoundPlayer soundPlayer;

	YYMMDDCtrlV3 solarWheel;

	LunarCtrlV3 lunarWheel;

	/**
	 * Held false while updateWheels writes a date into a wheel. The wheel-change listener plays a
	 * tick only when this is true, so those programmatic changes stay silent.
	 */
	boolean updating = true;

	private boolean hideWheel3 = false;

	private boolean hideWheel2 = true;

	private boolean hideWheel1 = true;

	private boolean hideWheel0 = true;

	private boolean cancelOnTouchOutside = true;

	boolean ignoreYear;

	boolean lunarMode;

	/**
	 * The one date both wheels edit. syncDateFromWheels replaces it and updateWheels reads it, so
	 * it holds the value of whichever wheel was visible last.
	 */
	LunarCalendar selectedDate;

	private View ignoreYearSwitch;

	private View lunarSwitch;

	ImageView lunarImage;

	ImageView ignoreYearImage;

	private OnWheelScrollListener wheelScrollListener = new PickerScrollListener(this);

	private OnWheelChangedListener wheelChangeListener = new PickerWheelSoundListener(this);

	private View.OnClickListener clickListener = new PickerClickListener(this);

	private BirthdayDatePickerDialog(Context context) {
		super(context);
	}

	public BirthdayDatePickerDialog(Context context, Options options) {
		this(context);

		startYear = options.startYear;
		endYear = options.endYear;

		lunarMode = options.lunarMode;
		ignoreYear = options.ignoreYear;

		hideWheel3 = options.hideWheel3;
		hideWheel2 = options.hideWheel2;
		hideWheel1 = options.hideWheel1;
		hideWheel0 = options.hideWheel0;
		cancelOnTouchOutside = options.cancelOnTouchOutside;
		// Built from the option's time in milliseconds as a new instance, so later edits to
		// selectedDate leave the caller's Options.date untouched.
		selectedDate = new LunarCalendar(options.date.getTime());
		listener = options.listener;

		setCanceledOnTouchOutside(cancelOnTouchOutside);

		setContentView(R.layout.birthday_date_picker_dialog);

		ViewGroup wheelContainer = (ViewGroup) findViewById(R.id.wheel_container);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Both wheels get the same year range and the same listeners. They fill the container on
		// top of each other, and updateWheels decides which one is visible.
		lunarWheel = new LunarCtrlV3(getContext(), startYear, endYear);
		lunarWheel.addOnChangeListener(wheelChangeListener);
		lunarWheel.addOnScrollListener(wheelScrollListener);
		lunarWheel.setIgnoreYear(ignoreYear);

		solarWheel = new YYMMDDCtrlV3(getContext(), startYear, endYear);
		solarWheel.addOnChangeListener(wheelChangeListener);
		solarWheel.addOnScrollListener(wheelScrollListener);
		solarWheel.setIgnoreYear(ignoreYear);

		View centerLine = new View(getContext());
		centerLine.setBackgroundResource(R.drawable.roller_bg);

		wheelContainer.addView(solarWheel, layoutParams);
		wheelContainer.addView(lunarWheel, layoutParams);
		wheelContainer.addView(centerLine, layoutParams);

		if (!hideWheel3) {
			lunarWheel.hideColumn(3);
			solarWheel.hideColumn(3);
		}
		if (!hideWheel2) {
			lunarWheel.hideColumn(2);
			solarWheel.hideColumn(2);
		}
		if (!hideWheel1) {
			lunarWheel.hideColumn(1);
			solarWheel.hideColumn(1);
		}
		if (!hideWheel0) {
			lunarWheel.hideColumn(0);
			solarWheel.hideColumn(0);
		}

		lunarImage = (ImageView) findViewById(R.id.lunar_image);
		ignoreYearImage = (ImageView) findViewById(R.id.ignore_year_image);

		lunarSwitch = findViewById(R.id.lunar_switch);
		ignoreYearSwitch = findViewById(R.id.ignore_year_switch);
		lunarSwitch.setOnClickListener(clickListener);
		ignoreYearSwitch.setOnClickListener(clickListener);
		View mFinish = findViewById(R.id.finish);
		mFinish.setOnClickListener(clickListener);

		setCheckImage(lunarImage, lunarMode);
		setCheckImage(ignoreYearImage, ignoreYear);

		updateWheels();
	}

	/**
	 * Only the visible wheel receives selectedDate; the hidden one keeps whatever it held before.
	 * Toggling lunar mode therefore calls this before syncing back, so the newly shown wheel is
	 * loaded first.
	 */
	final void updateWheels() {
		updating = false;
		if (lunarMode) {
			lunarWheel.setDate(selectedDate);

			solarWheel.setVisibility(View.INVISIBLE);
			lunarWheel.setVisibility(View.VISIBLE);
		} else {
			solarWheel.setDate(selectedDate);

			lunarWheel.setVisibility(View.INVISIBLE);
			solarWheel.setVisibility(View.VISIBLE);
		}
		updating = true;
	}

	static void setCheckImage(ImageView iv, boolean check) {
		iv.setImageResource(check ? R.drawable.box_checked : R.drawable.box_unchecked);
	}

	/**
	 * Reads from the wheel that lunarMode selects. It is called after scrolling ends, after each
	 * toggle and before finishing, so selectedDate follows what the user sees.
	 */
	final void syncDateFromWheels() {
		if (lunarMode) {
			selectedDate = lunarWheel.getDate();
		} else {
			selectedDate = solarWheel.getDate();
		}
	}

	/**
	 * Syncs before returning so the result matches the visible wheel. The finish handler copies
	 * the returned date again before passing it to the listener.
	 */
	public final LunarCalendar applyBottomLayout() {
		syncDateFromWheels();

		return selectedDate;
	}

	/**
	 * The date is copied. lunarMode, ignoreYear, the wheels and the check images follow the flags.
	 */
	public final void setDate(LunarCalendar date, boolean contextUseLunar, boolean ignoreYear) {
		selectedDate = new LunarCalendar(date.getTime());
		lunarMode = contextUseLunar;
		this.ignoreYear = ignoreYear;
		lunarWheel.setIgnoreYear(ignoreYear);
		solarWheel.setIgnoreYear(ignoreYear);
		setCheckImage(lunarImage, contextUseLunar);
		setCheckImage(ignoreYearImage, ignoreYear);
		updateWheels();
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// The player is created once per start and released and nulled in onStop. The wheel
		// listener's null check therefore silences ticks while the dialog is stopped.
		if (soundPlayer == null) {
			soundPlayer = new SoundPlayer(getContext());
			soundPlayer.loadSounds(new int[] { R.raw.wheel });
		}
	}

	@Override
	protected final void onStop() {
		super.onStop();
		if (soundPlayer != null) {
			soundPlayer.release();
			soundPlayer = null;
		}
	}

	/**
	 * Construction settings, read once by the public constructor; changing them afterwards does
	 * not affect a dialog already built. With a null listener, the finish button does nothing.
	 */
	public static final class Options {
		public OnDateSetListener listener;

		public boolean lunarMode = false;

		public boolean ignoreYear = false;

		public boolean hideWheel3 = false;

		public boolean hideWheel2 = true;

		public boolean hideWheel1 = true;

		public boolean hideWheel0 = true;

		public boolean cancelOnTouchOutside = true;

		public int startYear = 1902;

		public int endYear = 2035;

		public LunarCalendar date = new LunarCalendar();
	}

	/**
	 * Receives a fresh copy of the chosen date, together with the lunar and ignore-year flags in
	 * force when finish is pressed.
	 */
	public static interface OnDateSetListener {
		public void onDateSet(LunarCalendar date, boolean contextUseLunar, boolean ignoreYear);
	}
}

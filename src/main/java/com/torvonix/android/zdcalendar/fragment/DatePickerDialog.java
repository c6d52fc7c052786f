/*
 * A bottom dialog that picks a date on either a lunar or a Gregorian wheel control, both stacked
 * in one container under a roller overlay, with only the one matching the lunar flag visible.
 * Settings arrive through DatePickerOptions and are copied into fields by the constructor.
 * selectedDate holds the chosen date: refreshWheels pushes it into the control for the current
 * mode, and syncSelectedDate reads it back when scrolling stops or when the finish button asks for
 * it. Wheel ticks make a sound only between onStart and onStop, while the sound player exists.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.BottomDialog;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.wheelctrl.LunarCtrl;
import com.torvonix.wheelctrl.YYMMDDCtrl;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;

public final class DatePickerDialog extends BottomDialog {

    private int minYear = 1902;
    private int maxYear = 2035;
    private String title;
    private String lunarLabel;
    private String solarLabel;
    private SlipSwitch solarLunarSwitch;

    /**
     * Exists only between onStart and onStop; WheelTickListener checks it for null before playing.
     */
    SoundPlayer soundPlayer;
    /**
     * Cleared while refreshWheels moves the wheels from code, so WheelTickListener plays no tick
     * for those changes.
     */
    boolean wheelsReady = true;
    /**
     * Receives the result from FinishClickListener; when null, pressing finish does nothing.
     */
    OnDateSetListener callback;

    private LunarCtrl lunarCtrl;
    private YYMMDDCtrl yymmddCtrl;
    private LunarCalendar selectedDate;
    /**
     * Chooses which control is shown and read: true uses lunarCtrl, false uses yymmddCtrl.
     * SolarLunarSwitchListener also writes it.
     */
    boolean lunar;
    private boolean switchVisible;
    private boolean hideWheel3 = false;
    private boolean hideWheel2 = true;
    private boolean hideWheel1 = true;
    private boolean hideWheel0 = true;
    private boolean canceledOnTouchOutside = true;

    private OnWheelScrollListener scrollListener = new WheelScrollFinishListener(this);
    private OnWheelChangedListener tickListener = new WheelTickListener(this);

    /**
     * Holder for the constructor's settings; callers fill the public fields and pass it once, and
     * later edits to it do not reach an already built dialog.
     */
    public static final class DatePickerOptions {
        public boolean lunar = false;
        public boolean switchVisible = true;
        public boolean hideWheel3 = false;
        public boolean hideWheel2 = true;
        public boolean hideWheel1 = true;
        public boolean hideWheel0 = true;
        public boolean cancelable = true;
        public int minYear = 1902;
        public int maxYear = 2035;
        public String title;
        public String solarLabel;
        public String lunarLabel;
        public LunarCalendar date = new LunarCalendar();
        public DatePickerDialog.OnDateSetListener callback;

    }

    private DatePickerDialog(Context context) {
        super(context);
    }

    public DatePickerDialog(final Context context, DatePickerOptions builder) {
        this(context);
        this.minYear = builder.minYear;
        this.maxYear = builder.maxYear;
        this.switchVisible = builder.switchVisible;
        this.lunar = builder.lunar;
        this.hideWheel3 = builder.hideWheel3;
        this.hideWheel2 = builder.hideWheel2;
        this.hideWheel1 = builder.hideWheel1;
        this.hideWheel0 = builder.hideWheel0;
        this.canceledOnTouchOutside = builder.cancelable;
        this.title = builder.title;
        this.lunarLabel = builder.lunarLabel;
        this.solarLabel = builder.solarLabel;
        // A new LunarCalendar is built from the builder date's time, so the dialog does not keep
        // the caller's object.
        this.selectedDate = new LunarCalendar(builder.date.getTime());
        this.callback = builder.callback;
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        setContentView(R.layout.date_picker_dialog_layout);
        ViewGroup wheelContainer = (ViewGroup) findViewById(R.id.wheel_container);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // prepare date picker
        lunarCtrl = new LunarCtrl(getContext(), minYear, maxYear);
        lunarCtrl.addWheelChangedListener(tickListener);
        lunarCtrl.addWheelScrollListener(scrollListener);
        yymmddCtrl = new YYMMDDCtrl(getContext(), minYear, maxYear);
        yymmddCtrl.addOnChangeListener(tickListener);
        yymmddCtrl.addOnScrollListener(scrollListener);
        View roller = new View(getContext());
        roller.setBackgroundResource(R.drawable.roller_bg);
        // Order of adding sets the drawing order: the roller view is added last so it draws over
        // both wheel controls.
        wheelContainer.addView(yymmddCtrl, params);
        wheelContainer.addView(lunarCtrl, params);
        wheelContainer.addView(roller, params);
        if (!hideWheel3) {
            lunarCtrl.hideColumn(3);
            yymmddCtrl.hideColumn(3);
        }
        if (!hideWheel2) {
            lunarCtrl.hideColumn(2);
            yymmddCtrl.hideColumn(2);
        }
        if (!hideWheel1) {
            lunarCtrl.hideColumn(1);
            yymmddCtrl.hideColumn(1);
        }
        if (!hideWheel0) {
            lunarCtrl.hideColumn(0);
            yymmddCtrl.hideColumn(0);
        }

        solarLunarSwitch = (SlipSwitch) findViewById(R.id.solar_lunar_switch);
        if (lunarLabel != null && solarLabel != null) {
            solarLunarSwitch.setLabels(lunarLabel, solarLabel);
        } else {
            solarLunarSwitch.setLabels(getContext().getString(R.string.yinli), getContext().getString(R.string.yangli));
        }
        solarLunarSwitch.setOnCheckedChangeListener(new SolarLunarSwitchListener(this));
        solarLunarSwitch.setChecked(lunar);
        findViewById(R.id.finish).setOnClickListener(new FinishClickListener(this));
        if (!switchVisible) {
            solarLunarSwitch.setVisibility(View.GONE);
        }
        // Shows the control for the starting mode and moves its wheels to selectedDate.
        refreshWheels();
        ((TextView) findViewById(R.id.bar_text)).setText(title);
    }

    /**
     * show the wheels of the current mode and set them to the selected date
     */
    final void refreshWheels() {
        wheelsReady = false;
        if (lunar) {
            lunarCtrl.setLunarDate(selectedDate);
            yymmddCtrl.setVisibility(View.INVISIBLE);
            lunarCtrl.setVisibility(View.VISIBLE);
        } else {
            yymmddCtrl.setDate(selectedDate);
            lunarCtrl.setVisibility(View.INVISIBLE);
            yymmddCtrl.setVisibility(View.VISIBLE);
        }
        wheelsReady = true;
    }

    /**
     * sync selected date according to wheels data
     */
    final void syncSelectedDate() {
        // Replaces selectedDate with a new value read from the control of the current mode; the
        // other control's wheels are ignored.
        selectedDate = lunar ? lunarCtrl.getLunarDate() : yymmddCtrl.getDate();
    }

    public final LunarCalendar getSelectedDate() {
        // Syncs first, so the result matches the wheels even when no scroll-finished event has
        // arrived since the last change.
        syncSelectedDate();
        return selectedDate;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Created once per start; loading the wheel sound resource here lets WheelTickListener
        // play it by id.
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(getContext());
            soundPlayer.loadSounds(new int[]{R.raw.wheel});
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // Released and nulled so ticks stop while stopped, and the next onStart builds a fresh
        // player.
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * set date of wheel
     *
     * @param date
     * @param lunar true if set lunar date
     */
    public final void setDate(LunarCalendar date, boolean lunar) {
        // Replaces both date and mode, then redraws; the switch is moved only when it is shown.
        this.selectedDate = new LunarCalendar(date.getTime());
        this.lunar = lunar;
        if (switchVisible) {
            solarLunarSwitch.setChecked(lunar);
        }
        refreshWheels();
    }

    public static interface OnDateSetListener {
        public void onDateSet(LunarCalendar date, boolean lunar);
    }
}

/*
 * Shows a solar or lunar date picker, with an optional switch between the two, and keeps the
 * current pick in the date, isLunar and wheelId fields. newInstance packs the start values into
 * arguments and onCreate reads them back. onCreateView builds both pickers, wires
 * WheelScrollListener, LunarWheelChangeListener and SolarLunarSwitchListener, and shows the right
 * picker through updatePickers. Those listeners update the fields and call notifyResult, and
 * getValue hands the fields out as a SavedState.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.wheelctrl.LunarCtrl;
import com.torvonix.wheelctrl.YYMMDDCtrl;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;

import java.util.Date;

/**
 * Date picker container
 */
public final class DatePickerFragment extends PickerFragment {

    /**
     * Current pick; WheelScrollListener replaces it after a scroll, and SolarLunarSwitchListener
     * replaces it before a mode change.
     */
    LunarCalendar date;
    boolean isLunar;
    /**
     * View id of the last wheel that stopped scrolling, or -1 after the switch is toggled.
     */
    int wheelId;

    private boolean showSwitch;

    YYMMDDCtrl solarPicker;
    LunarCtrl lunarPicker;
    private SlipSwitch solarLunarSwitch;

    SoundPlayer listener;
    /**
     * When true, wheel changes play a sound; updatePickers clears it while it sets dates in code,
     * so those changes stay silent.
     */
    boolean suppressWheelEvents = true;

    /**
     * Creates a date picker
     *
     * @param date date to show
     * @param isLunar use lunar mode initially or not
     * @param showSwitch whether shows solar-lunar switch
     * @return date picker fragment
     */
    public static DatePickerFragment newInstance(Date date, boolean isLunar, boolean showSwitch, SoundPlayer listener) {
        final DatePickerFragment pickerFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        // Only the date, the mode and the switch flag go into the arguments. listener is a plain
        // field, so a fragment rebuilt from its arguments alone has it null, which
        // LunarWheelChangeListener checks for.
        bundle.putLong("date", date.getTime());
        bundle.putBoolean("isLunar", isLunar);
        bundle.putBoolean("showSwitch", showSwitch);
        pickerFragment.setArguments(bundle);
        pickerFragment.listener = listener;
        return pickerFragment;
    }

    void updatePickers(boolean isLunar) {
        suppressWheelEvents = false;
        if (isLunar) {
            lunarPicker.setLunarDate(date);
            // INVISIBLE rather than GONE keeps the hidden picker's space in the layout.
            solarPicker.setVisibility(View.INVISIBLE);
            lunarPicker.setVisibility(View.VISIBLE);
        } else {
            solarPicker.setDate(date);
            lunarPicker.setVisibility(View.INVISIBLE);
            solarPicker.setVisibility(View.VISIBLE);
        }
        suppressWheelEvents = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.date_picker_panel, container,false);

        solarPicker = (YYMMDDCtrl) content.findViewById(R.id.solar);
        // The scroll listener records the pick when a wheel stops; the change listener only plays
        // the sound.
        solarPicker.addOnScrollListener(wheelListener);
        solarPicker.addOnChangeListener(wheelScrollListener);

        lunarPicker = (LunarCtrl) content.findViewById(R.id.lunar);
        lunarPicker.addWheelScrollListener(wheelListener);
        lunarPicker.addWheelChangedListener(wheelScrollListener);

        Context context = getActivity().getApplicationContext();
        String solarText = context.getString(R.string.yinli);
        String lunarText = context.getString(R.string.yangli);

        solarLunarSwitch = (SlipSwitch) content.findViewById(R.id.solar_lunar_switch);
        solarLunarSwitch.setLabels(solarText, lunarText);

        if (showSwitch) {
            solarLunarSwitch.setVisibility(View.VISIBLE);
            solarLunarSwitch.setCheckedAnimated(isLunar);
            solarLunarSwitch.setOnCheckedChangeListener(new SolarLunarSwitchListener(this));
        } else {
            solarLunarSwitch.setVisibility(View.INVISIBLE);
        }

        // Runs last, so both pickers exist before the one matching isLunar is filled and shown.
        updatePickers(isLunar);
        return content;
    }

    @Override
    public final Object getValue() {
        SavedState state = new SavedState();
        // The SavedState shares this LunarCalendar object rather than holding a copy.
        state.date = date;
        state.isLunar = isLunar;
        state.wheelId = wheelId;
        return state;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        // The date is rebuilt from millis; missing flags default to solar mode and no switch.
        date = new LunarCalendar(new Date(arguments.getLong("date")));
        isLunar = arguments.getBoolean("isLunar", false);
        showSwitch = arguments.getBoolean("showSwitch", false);
    }

    /**
     * Created at construction, so both listeners exist before onCreateView registers them.
     */
    private OnWheelScrollListener wheelListener = new WheelScrollListener(this);

    private OnWheelChangedListener wheelScrollListener = new LunarWheelChangeListener(this);

    /**
     * Snapshot returned by getValue, holding the current date, mode and wheel id.
     */
    public static final class SavedState {
        /** Reference calendar */
        public LunarCalendar date;
        /** Whether the date is lunar */
        public boolean isLunar;
        /** Current wheel */
        public int wheelId;
    }
}

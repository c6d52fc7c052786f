/*
 * Edits a calendar's name, description, lunar, festival and workday switches, and color.
 * onCreateView fills the views from the calendar given to newInstance and passes this fragment to
 * helper listener classes for the switches, row clicks, color row, background row, text changes
 * and touches. A local receiver for background-change broadcasts is registered in onCreateView and
 * unregistered in onDestroyView. The fragment also offers an Otto producer for
 * CalendarColorChangedEvent.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.squareup.otto.Produce;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.ColorSelectAdapter;
import com.torvonix.android.zdcalendar.bus.CalendarColorChangedEvent;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.view.SlipSwitch;

import java.util.List;

public final class CalendarEditorFragment extends Fragment {
    private EditText nameEdit;
    private EditText descriptionEdit;
    private View colorPreview;

    /**
     * Rebuilt in onCreateView if onDestroyView has cleared it, so each new view registers a live
     * receiver.
     */
    private BroadcastReceiver colorChangeReceiver = new BackgroundChangedReceiver(this);
    
    /**
     * Set only by newInstance, and onCreateView dereferences it right away, so newInstance must be
     * used to create the fragment.
     */
    ZCalendar calendar;

    public CalendarEditorFragment() {
    } 

    public static CalendarEditorFragment newInstance(ZCalendar calendar) {
    	CalendarEditorFragment fragment = new CalendarEditorFragment();
    	fragment.calendar = calendar;
        return fragment;
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.calendar_editor_common, null);
        
        colorPreview = rootView.findViewById(R.id.color_drawable);

        nameEdit = (EditText) rootView.findViewById(R.id.name);
        descriptionEdit = (EditText) rootView.findViewById(R.id.description);
        // The name is prefilled only when category is nonzero or status is 0; otherwise the field
        // starts empty. The cursor goes to the end, and length 0 covers a null or empty name.
        if (calendar.category != 0
                || calendar.status == 0) {
            nameEdit.setText(calendar.name);
            int length = TextUtils.isEmpty(calendar.name) ? 0 : calendar.name.length();
            nameEdit.setSelection(length);
        }
        
        // The description is filled in every case, unlike the name.
        descriptionEdit.setText(calendar.description);
        nameEdit.clearFocus();
        descriptionEdit.clearFocus();

        // The three switches share one listener.
        CalendarSwitchListener switchListener = new CalendarSwitchListener(this);

        SlipSwitch lunarCheckBox = (SlipSwitch) rootView.findViewById(R.id.lunar_check_box);
        lunarCheckBox.setChecked(calendar.showLunar);
        lunarCheckBox.setOnCheckedChangeListener(switchListener);

        SlipSwitch festivalCheckBox = (SlipSwitch) rootView.findViewById(R.id.festival_check_box);
        festivalCheckBox.setChecked(calendar.showFestival);
        festivalCheckBox.setOnCheckedChangeListener(switchListener);

        SlipSwitch workDayCheckBox = (SlipSwitch) rootView.findViewById(R.id.workday_check_box);
        workDayCheckBox.setChecked(calendar.showWorkday);
        workDayCheckBox.setOnCheckedChangeListener(switchListener);
        
        // All three rows share one listener, which is built with the three switches.
        LayoutClickListener clickListener = new LayoutClickListener(this, lunarCheckBox, festivalCheckBox, workDayCheckBox);
        rootView.findViewById(R.id.lunar_layout).setOnClickListener(clickListener);
        rootView.findViewById(R.id.festival_layout).setOnClickListener(clickListener);
        rootView.findViewById(R.id.workday_layout).setOnClickListener(clickListener);
        
		// The color row and its top divider are forced visible whatever the layout declares, and
		// the preview is painted before the row becomes clickable.
		final View selectColor = rootView.findViewById(R.id.select_color);
		final View selectColorDividerTop = rootView.findViewById(R.id.select_color_divider);
		selectColorDividerTop.setVisibility(View.VISIBLE);
        selectColor.setVisibility(View.VISIBLE);
        updateColorPreview();
        
        selectColor.setOnClickListener(new ColorLayoutClickListener(this));
		
        View.OnClickListener selectBgListener = new SelectBackgroundClickListener(this);
        rootView.findViewById(R.id.select_bg).setOnClickListener(selectBgListener);

        TextWatcher inputWatcher = new NameWatcher(this);
        TextWatcher introWatcher = new IntroWatcher(this);
        nameEdit.addTextChangedListener(inputWatcher);
        descriptionEdit.addTextChangedListener(introWatcher);

        View.OnTouchListener touchListener = new NameFocusListener(this);
        nameEdit.setOnTouchListener(touchListener);
        descriptionEdit.setOnTouchListener(touchListener);
        
        // Registered for background changes here and unregistered in onDestroyView().
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.BACKGROUND_CHANGED");
        if (colorChangeReceiver == null) {
            colorChangeReceiver = new BackgroundChangedReceiver(this);
        }
        lbm.registerReceiver(colorChangeReceiver, intentFilter);
        
        return rootView;
    }

    /**
     * Assumes the preview view's background is a GradientDrawable; any other drawable makes this
     * cast throw. invalidate() makes the view redraw with the new fill.
     */
    void updateColorPreview() {
        GradientDrawable preview = (GradientDrawable) colorPreview.getBackground();
        preview.setColor(calendar.color);
        colorPreview.invalidate();
    }

    /**
     * The adapter receives the calendar's current color. The dialog is created before the item
     * listener because that listener needs both the adapter and the dialog.
     */
    void showColorSelectDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_color_select_dialog, null);
        GridView colorGrid = (GridView) dialogView.findViewById(R.id.color_gridview);
        List<Integer> colors = CalendarHelper.getCalendarColors();
        ColorSelectAdapter adapter = new ColorSelectAdapter(getActivity(), colors, calendar.color);
        colorGrid.setAdapter(adapter);
        AlertDialog dialog = DialogFactory.createBuilder(getActivity()).setView(dialogView).create();
        colorGrid.setOnItemClickListener(new ColorItemClickListener(this, adapter, dialog));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters without a null check, then clears the field so that onCreateView builds a
        // fresh receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(colorChangeReceiver);
        colorChangeReceiver = null;
    }

    @Produce
    public CalendarColorChangedEvent produceCalendarColorChangedEvent() {
        return new CalendarColorChangedEvent();
    }
    
}

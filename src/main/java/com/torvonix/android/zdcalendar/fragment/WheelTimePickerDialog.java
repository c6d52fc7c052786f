/*
 * Bottom dialog for choosing an hour and minute on an HHMMCtrl wheel. The public constructor
 * copies a TimePickerParams into fields, builds the content and sets the wheel's starting time.
 * The finish button goes through FinishClickListener2, which reads the wheel, calls listener if it
 * is set, and dismisses.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.BottomDialog;
import com.torvonix.wheelctrl.HHMMCtrl;

public final class WheelTimePickerDialog extends BottomDialog {

    private String title;
    private boolean cancelableOnTouchOutside;
    private int hour;
    private int minute;
    /**
     * May be null, in which case finishing only closes the dialog.
     */
    public OnTimeSetListener listener;
    //部件类
    HHMMCtrl wheelCtrl;

    public WheelTimePickerDialog(Context context, TimePickerParams params) {
        this(context);

        this.cancelableOnTouchOutside = params.cancelableOnTouchOutside;
        this.title = params.title;
        this.hour = params.hour;
        this.minute = params.minute;
        this.listener = params.listener;

        this.setCanceledOnTouchOutside(this.cancelableOnTouchOutside);
        // Must come before the findViewById calls below, which look up views inside this layout.
        this.setContentView(R.layout.time_picker_dialog_layout);

        ViewGroup wheelContainer = (ViewGroup) findViewById(R.id.wheel_container);
        ViewGroup.LayoutParams fillParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wheelCtrl = new HHMMCtrl(getContext());
        wheelCtrl.setTime(hour, minute);

        View wheelShadow = new View(getContext());
        wheelShadow.setBackgroundResource(R.drawable.roller_bg);
        // The shadow view is added after the wheel and with the same full-size params, so both
        // fill the container.
        wheelContainer.addView(wheelCtrl, fillParams);
        wheelContainer.addView(wheelShadow, fillParams);

        findViewById(R.id.finish).setOnClickListener(new FinishClickListener2(this));
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    private WheelTimePickerDialog(Context context) {
        super(context);
    }

    /**
     * Moves only the wheel; the hour and minute fields keep the constructor values, and the finish
     * button reads the wheel.
     */
    public final void setTime(int hour, int minute) {
        wheelCtrl.setTime(hour, minute);
    }

    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minute);
    }

    public static final class TimePickerParams {
        public OnTimeSetListener listener;
        /**
         * By default, a touch outside the dialog closes it.
         */
        public boolean cancelableOnTouchOutside = true;
        public String title;

        public int hour;
        public int minute;
    }
}

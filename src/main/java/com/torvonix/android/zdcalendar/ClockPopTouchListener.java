/*
 * Gives the popup's done button a pressed look on touch-down and restores its normal look on
 * touch-up, by swapping the text colour and the background.
 */
package com.torvonix.android.zdcalendar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class ClockPopTouchListener implements View.OnTouchListener {
    final ClockPopActivity host;

    ClockPopTouchListener(ClockPopActivity host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The view is cast to Button without a check. Only DOWN and UP are handled; any other
        // action, ACTION_CANCEL included, leaves the look as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((Button) v).setTextColor(host.getResources().getColor(R.color.lightGray));
            ((Button) v).setBackgroundResource(R.drawable.clock_popup_done_down);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((Button) v).setTextColor(host.getResources().getColor(R.color.black));
            ((Button) v).setBackgroundResource(R.drawable.clock_popup_done);
        }
        // Returning false leaves the event unconsumed, so the button's own press and click
        // handling still run.
        return false;
    }
}

/*
 * Touch handler for the birthday editor's name and phone fields that acts only on ACTION_UP: the
 * name field opens panel 8, the phone field closes any open panel.
 */
package com.torvonix.android.zdcalendar.template;

import android.view.MotionEvent;
import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class BirthdayEditorTouchListener implements View.OnTouchListener {

    final BirthdayEventEditorActivity activity;

    BirthdayEditorTouchListener(BirthdayEventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }

        switch (v.getId()) {
        case R.id.name:
            activity.showPanel(8, false);
            break;

        case R.id.phone:
            activity.closePanel();
            break;

        default:
            break;
        }

        // Returning false leaves the touch unconsumed, so the field still handles it normally.
        return false;
    }

}

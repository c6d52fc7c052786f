package com.torvonix.android.zdcalendar.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * On touch-down on the login or register email field, it shows the field's cursor again (a
 * submit hides it). It returns false so the field still handles the touch itself.
 */
final class FieldTouchListener implements View.OnTouchListener {
    FieldTouchListener(RegisterOrLoginFragment fragment) {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((EditText) v).setCursorVisible(true);
        }
        return false;
    }
}

package com.torvonix.android.zdcalendar.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * On touch-down on the nickname field, it shows the field's cursor. It returns false so the field
 * still handles the touch itself.
 */
final class NickNameTouchListener implements View.OnTouchListener {
    NickNameTouchListener(UserInfoActivity activity) {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((EditText) v).setCursorVisible(true);
        }
        return false;
    }
}

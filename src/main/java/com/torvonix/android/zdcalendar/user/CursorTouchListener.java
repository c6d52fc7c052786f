/*
 * Makes RetrievePasswordActivity's phone input show its cursor when a touch starts on the view.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.MotionEvent;
import android.view.View;

final class CursorTouchListener implements View.OnTouchListener {
    final RetrievePasswordActivity activity;

    CursorTouchListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.phoneInput.setCursorVisible(true);
        }
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}

/*
 * Records which account or password field the user touched in the owner's accountEdit and makes
 * its cursor visible. ScrollToFocusRunnable later gives focus back to that field.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.torvonix.android.zdcalendar.R;

final class EditTextTouchListener implements View.OnTouchListener {
    EditTextTouchListener(RegisterOrLoginFragment2 fragment) {
        this.owner = fragment;
    }

    final RegisterOrLoginFragment2 owner;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.account:
                case R.id.password:
                    owner.accountEdit = (EditText) v;
                    owner.accountEdit.setCursorVisible(true);
            }
        }
        // Returning false lets the EditText handle the touch as usual, so focus and selection
        // still work.
        return false;
    }
}

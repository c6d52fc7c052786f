/*
 * Submits registration or login when Enter is released in one of the fragment's email or password
 * fields.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.KeyEvent;
import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class RegisterOrLoginKeyListener implements View.OnKeyListener {
    final RegisterOrLoginFragment fragment;

    RegisterOrLoginKeyListener(RegisterOrLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter acts, so one press submits once. Handled keys return true to
        // consume the event.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Register fields call submitRegister and login fields call submit(LOGIN); Enter
                // from any other view falls through and returns false.
                switch (v.getId()) {
                case R.id.register_password:
                case R.id.register_email:
                    fragment.submitRegister();
                    return true;
                case R.id.login_password:
                case R.id.login_email:
                    fragment.submit(LoginMode.LOGIN);
                    return true;
                }
            }
        }
        return false;
    }
}

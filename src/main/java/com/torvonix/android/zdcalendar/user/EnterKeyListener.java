/*
 * Turns an Enter key release in the login or register fields into a submit. Login fields call
 * performSubmit in LOGIN mode, and register fields call submitRegister.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.KeyEvent;
import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class EnterKeyListener implements View.OnKeyListener {
    EnterKeyListener(RegisterOrLoginFragment fragment) {
        this.fragment = fragment;
    }

    final RegisterOrLoginFragment fragment;

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP is acted on, so one Enter press submits once rather than on both down and
        // up.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }

            switch (v.getId()) {
                case R.id.login_email:
                case R.id.login_password: {
                    RegisterOrLoginFragment.performSubmit(fragment, RegisterOrLoginFragment.Mode.LOGIN);
                    return true;
                }

                case R.id.register_email:
                case R.id.register_password: {
                    RegisterOrLoginFragment.submitRegister(fragment);
                    return true;
                }
            }
        }
        // Key-down events and unlisted views return false, so the default key handling still runs.
        return false;
    }
}

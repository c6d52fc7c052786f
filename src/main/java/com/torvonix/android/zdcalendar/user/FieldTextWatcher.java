/*
 * Forwards edits of one text field to the matching static RegisterOrLoginFragment handler once the
 * text has changed. The field is chosen by the view id given at construction.
 */
package com.torvonix.android.zdcalendar.user;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvonix.android.zdcalendar.R;

final class FieldTextWatcher implements TextWatcher {
    FieldTextWatcher(RegisterOrLoginFragment fragment, int viewId) {
        this.fragment = fragment;
        this.viewId = viewId;
    }

    final RegisterOrLoginFragment fragment;
    final int viewId;

    @Override
    public final void afterTextChanged(Editable s) {
        // Any other id, such as login_password, falls through with no effect, so a watcher on such
        // a field does nothing.
        switch (viewId) {
            case R.id.register_email: {
                RegisterOrLoginFragment.onRegisterEmailChanged(fragment, s);
                break;
            }

            case R.id.register_password: {
                RegisterOrLoginFragment.onRegisterPasswordChanged(fragment, s);
                break;
            }

            case R.id.login_email: {
                RegisterOrLoginFragment.onLoginEmailChanged(fragment, s);
                break;
            }
        }
    }

    /**
     * The before and during callbacks stay empty because the handlers only need the final
     * Editable.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start,
            int count, int after) {
    }
}

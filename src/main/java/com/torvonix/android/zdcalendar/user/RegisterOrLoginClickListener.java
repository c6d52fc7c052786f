/*
 * Routes clicks on the register/login screen to RegisterOrLoginFragment's static helpers by view
 * id. These switch panels, toggle password visibility, submit, open password retrieval or the
 * country code selector, and leave.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class RegisterOrLoginClickListener implements View.OnClickListener {
    RegisterOrLoginClickListener(RegisterOrLoginFragment fragment) {
        this.fragment = fragment;
    }

    final RegisterOrLoginFragment fragment;

    @Override
    public final void onClick(View v) {
        // Every click is dropped while a submit or load is under way. ViewAnimationListener also
        // sets submitting for the length of a panel animation, so a double tap can't submit twice
        // or switch panels mid-animation.
        if (fragment.submitting || fragment.loading) {
            return;
        }

        switch (v.getId()) {
            case R.id.to_register: {
                // The register panel is shown with the local account from getLocalAccount passed
                // along.
                RegisterOrLoginFragment.showRegisterAnimated(fragment, RegisterOrLoginFragment.getLocalAccount(fragment));
                break;
            }

            case R.id.handle_register_pwd: {
                // Passes the negation of the current flag, so each tap flips visibility; the id
                // tells which password field to change.
                RegisterOrLoginFragment.setPasswordVisible(fragment, !fragment.registerPasswordShown, R.id.handle_register_pwd);
                break;
            }

            case R.id.retrieve_password: {
                RegisterOrLoginFragment.openRetrievePassword(fragment);
                break;
            }

            case R.id.register_btn: {
                RegisterOrLoginFragment.submitRegister(fragment);
                break;
            }

            case R.id.login_btn: {
                RegisterOrLoginFragment.performSubmit(fragment, RegisterOrLoginFragment.Mode.LOGIN);
                break;
            }

            case R.id.handle_login_pwd: {
                RegisterOrLoginFragment.setPasswordVisible(fragment, !fragment.loginPasswordShown, R.id.handle_login_pwd);
                break;
            }

            case R.id.topbarBackBtn: {
                // The keyboard is hidden before the activity finishes.
                fragment.hideKeyboard();
                fragment.getActivity().finish();
                break;
            }

            case R.id.country_code_layout: {
                RegisterOrLoginFragment.openCountryCodeSelector(fragment);
                break;
            }

            case R.id.login_now: {
                RegisterOrLoginFragment.showLoginAnimated(fragment);
                break;
            }
        }
    }
}

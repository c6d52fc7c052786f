/*
 * Dismisses the account selector, then starts sign-in according to its platform value: 1 calls
 * authorizeFacebook, 2 calls addGoogleAccount, and any other value only dismisses.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class SettingsActionListener implements View.OnClickListener {
    final AccountSelectorDialog dialog;

    SettingsActionListener(AccountSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (dialog.platform == 1) {
            dialog.authorizeFacebook();
        } else if (dialog.platform == 2) {
            dialog.addGoogleAccount();
        }
    }
}

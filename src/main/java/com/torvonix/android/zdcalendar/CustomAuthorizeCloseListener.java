/*
 * Closes the authorize activity when its close view is tapped, without setting a result here.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class CustomAuthorizeCloseListener implements View.OnClickListener {
    final CustomAuthorizeActivity host;

    CustomAuthorizeCloseListener(CustomAuthorizeActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.finish();
    }
}

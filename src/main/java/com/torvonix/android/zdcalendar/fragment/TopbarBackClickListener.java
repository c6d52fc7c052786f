/*
 * Sends a top-bar back-arrow tap to finishIfForced, the same path that handleKeyDown takes for the
 * back key.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

final class TopbarBackClickListener implements View.OnClickListener {
    TopbarBackClickListener(BaseTopbarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.finishIfForced();
    }

    final BaseTopbarFragment fragment;
}

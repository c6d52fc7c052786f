package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

/**
 * The privacy prompt's "remind me again" option: each tap flips its selected state, which
 * PrivacyConfirmClickListener reads when the prompt is confirmed.
 */
final class RemindToggleClickListener implements View.OnClickListener {
    final GuideController controller;

    RemindToggleClickListener(GuideController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}

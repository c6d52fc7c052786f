/*
 * Confirms the privacy prompt: it stores the opposite of the remind toggle's selected state and
 * hides the prompt view. With the toggle left selected, as setupPrivacyPolicy sets it, false is
 * stored; deselecting the toggle first stores true.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

final class PrivacyConfirmClickListener implements View.OnClickListener {
    final GuideController controller;
    final TextView privacyCheckView;

    PrivacyConfirmClickListener(GuideController controller, TextView privacyRemind) {
        this.controller = controller;
        this.privacyCheckView = privacyRemind;
    }

    @Override
    public void onClick(View v) {
        GlobalPrefs.setPrivacyPolicyShown(controller.context, !privacyCheckView.isSelected());
        controller.window.findViewById(R.id.privacy_policy_view).setVisibility(View.GONE);
    }
}

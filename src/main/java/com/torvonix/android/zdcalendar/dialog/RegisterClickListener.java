/*
 * Opens the register or login screen from the cover guide and reports the page showing at the
 * time. FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
 * context rather than an activity, and Android requires that flag outside an activity context.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.user.RegisterOrLoginActivity;

final class RegisterClickListener implements View.OnClickListener {
    final GuideController controller;

    RegisterClickListener(GuideController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(controller.context, RegisterOrLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("come_from", 1);
        controller.context.startActivity(intent);
        StatsReporter.reportCoverGuideStep(controller.guidePager.getCurrentItem(), "注册登录");
    }
}

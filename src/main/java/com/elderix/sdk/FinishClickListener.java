/*
 * On each tap, finishes the Activity that the owning stream ad controller was built with, closing
 * that screen.
 */
package com.elderix.sdk;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final StreamAdController controller;

    FinishClickListener(final StreamAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View view) {
        this.controller.getActivity().finish();
    }
}

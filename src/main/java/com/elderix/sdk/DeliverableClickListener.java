/*
 * On each tap, asks the owning stream ad controller whether the format of its current ad is
 * deliverable.
 */
package com.elderix.sdk;

import android.view.View;

class DeliverableClickListener implements View.OnClickListener {
    final StreamAdController controller;

    DeliverableClickListener(final StreamAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View view) {
        this.controller.isDeliverable();
    }
}

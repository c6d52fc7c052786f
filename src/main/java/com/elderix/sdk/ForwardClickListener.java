/*
 * On each tap, moves the stream ad controller's in-ad web view one step forward in its browsing
 * history.
 */
package com.elderix.sdk;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final StreamAdController controller;

    ForwardClickListener(final StreamAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View view) {
        this.controller.getWebView().goForward();
    }
}

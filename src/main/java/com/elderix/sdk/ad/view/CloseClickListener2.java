/*
 * Closes the owning AdController whenever the view it is attached to is clicked.
 */
package com.elderix.sdk.ad.view;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener {
    final AdController owner;

    /**
     * Click listener that closes the ad controller
     */
    CloseClickListener2(AdController controller) {
        owner = controller;
    }

    @Override
    public final void onClick(View v) {
        owner.close();
    }
}

/*
 * Saves the splash download strategy chosen in DialogFactory's single-choice list, then dismisses
 * the list, so it closes after one tap.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.torvonix.android.common.splash.SplashManager;

final class SplashConfigClickListener implements DialogInterface.OnClickListener {
    final Context context;

    SplashConfigClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int strategy;

        // Inverse of the row mapping in DialogFactory: row 1 is WIFI_ONLY, row 2 is DISABLED, and
        // row 0 or any other index is ANY_NETWORK.
        switch (which) {
        case 1:
            strategy = SplashManager.UpdateStrategy.WIFI_ONLY;
            break;

        case 2:
            strategy = SplashManager.UpdateStrategy.DISABLED;
            break;

        default:
            strategy = SplashManager.UpdateStrategy.ANY_NETWORK;
            break;
        }

        SplashManager splashManager = SplashManager.getInstance();
        splashManager.setStrategy(context, strategy);
        dialog.dismiss();
    }
}

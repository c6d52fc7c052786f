/*
 * Handles a tap in the dialog built by UpdateManager.showChooser. Position 0, the store app row,
 * sets status 4 and state 0, notifies the shared listener and opens the prepared store intent.
 * Position 1, the direct-download row, starts the APK download from the fallback URL. Other
 * positions do nothing.
 */
package com.torvonix.android.common.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class ChooserClickListener implements DialogInterface.OnClickListener {
	final UpdateManager owner;
    final Context context;
    final Intent intent;
    final String fallbackUrl;

    ChooserClickListener(UpdateManager owner, Context context, Intent intent, String fallbackUrl) {
        this.owner = owner;
    	this.context = context;
        this.intent = intent;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
        	owner.info.setStatus(4);
        	owner.info.setState(0);
            if (UpdateManager.listener != null) {
                UpdateManager.listener.onUpdateStatusChanged(owner.getUpdateInfo());
            }
            context.startActivity(intent);
        }
        else if (which == 1) {
        	owner.startDownload(context, fallbackUrl);
            if (UpdateManager.listener != null) {
                owner.getUpdateInfo();
            }
        }
    }

}

/*
 * Routes the dialog's three buttons: neutral opens the system settings screen, positive calls the
 * listener's onRetry and negative calls its onCancel.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

// 实现对应的CLICK监听
final class NetworkDialogClickListener implements DialogInterface.OnClickListener {
    final NetworkUnavailableDialog.NetworkDialogListener listener;
    final NetworkUnavailableDialog owner;
    final Context context;
    
    NetworkDialogClickListener(NetworkUnavailableDialog owner, Context context,
            NetworkUnavailableDialog.NetworkDialogListener listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_NEUTRAL:
            // The empty intent is replaced from API 14 on; older releases instead name the
            // settings app's wireless screen explicitly.
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                intent = new Intent(Settings.ACTION_SETTINGS);
            } else {
                intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
            }

            // No new-task flag is added, so the stored context must be one that can start an
            // activity without it, such as an Activity.
            context.startActivity(intent);
            break;
        case DialogInterface.BUTTON_POSITIVE:
            // A null listener is allowed; the button then just closes the dialog.
            if (listener != null) {
                listener.onRetry();
            }
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            if (listener != null) {
                listener.onCancel();
            }
            break;
        }
    }
}

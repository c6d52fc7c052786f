/*
 * Listens to the DownloadSomeAppDialog shown from CardJumpHelper.handleCardJump. For either button
 * it records the user's check box choice in AppDownloadStore under the download app key, and the
 * download button then also opens the download URL.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvonix.android.zdcalendar.card.DownloadSomeAppDialog;
import com.torvonix.android.zdclock.model.card.CardJumpInfo;
import com.torvonix.android.zdclock.prefs.AppDownloadStore;

final class AppDownloadDialogHandler implements DownloadSomeAppDialog.DownloadDialogListener{
    
    final Context context;
    final CardJumpInfo.AppDownload appDownload;

    AppDownloadDialogHandler(Context context, CardJumpInfo.AppDownload appDownload){
        this.context = context;
        this.appDownload = appDownload;
    }
    
    /**
     * Stores the inverse of the check box state: checked writes false and unchecked writes true,
     * the same as onDownload does.
     */
    @Override
    public final void onNotDownload(boolean isChecked){
        if(isChecked){
            AppDownloadStore.getInstance(context).setRecord(appDownload.getDownloadAppkey(), false);
        }else{
            AppDownloadStore.getInstance(context).setRecord(appDownload.getDownloadAppkey(), true);
        }
    }
    
    @Override
    public final void onDownload(boolean isChecked){
        if(isChecked){
            AppDownloadStore.getInstance(context).setRecord(appDownload.getDownloadAppkey(), false);
        }else{
            AppDownloadStore.getInstance(context).setRecord(appDownload.getDownloadAppkey(), true);
        }
        // handleCardJump shows this dialog only when the download URL is non-empty, so the parse
        // always gets text.
        String url = appDownload.getDownloadUrl();
        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK is needed because the stored context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}

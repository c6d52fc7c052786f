/*
 * Receives the dialog's choice; notTip is true when the remind text was left unselected.
 */
package com.torvonix.android.zdcalendar.card;

public interface DownloadListener {
    void onNotDownload(boolean notTip);
    void onDownload(boolean notTip);
}

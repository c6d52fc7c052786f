/*
 * Runs update network work off the main thread, on IntentService's worker thread. The "type" extra
 * picks the job: 1 requests version info and 2 downloads the package, both from the "URL" extra.
 * The stream and its AdUnit go to the UpdateManager singleton, which releases the unit. Other
 * types do nothing.
 */
package com.torvonix.android.common.update;

import android.app.IntentService;
import android.content.Intent;

import com.torvonix.lib.core.http.AdUnit;
import com.torvonix.lib.core.http.AdUnitImpl;

public class DownloadService extends IntentService {
    public DownloadService() {
        super("Download");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final int type = intent.getIntExtra("type", -1);
        final String url = intent.getStringExtra("URL");
        getBaseContext();
        AdUnit unit = new AdUnitImpl();
        // Null keeps whatever listener was registered earlier.
        UpdateManager mgr = UpdateManager.getInstance(null);
        switch (type) {
        case 1:
            mgr.loadVersionInfo(unit.request(url), unit);
            break;
        case 2:
            mgr.downloadPackage(unit.download(url), unit);
            break;
        default:
        }
    }
}

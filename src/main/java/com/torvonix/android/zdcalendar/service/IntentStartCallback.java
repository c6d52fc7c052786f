/*
 * Waits for a Google auth token, then starts the stored intent as a service from the application
 * context; the token values themselves go unused.
 */
package com.torvonix.android.zdcalendar.service;

import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.googleauth.GoogleAuthFlow;

final class IntentStartCallback implements GoogleAuthFlow.TokenCallback {
    private final CaldavSyncService service;
    private final Intent intent;

    IntentStartCallback(CaldavSyncService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onTokenReceived(String accountName, String accessToken,
            String clientId, long expiresInSeconds) {
        Context context = this.service.getApplicationContext();
        context.startService(this.intent);
    }
}

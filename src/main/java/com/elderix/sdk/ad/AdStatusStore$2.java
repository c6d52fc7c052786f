/*
 * Logs the message of the owner's stored error under the shared tag, then clears the owner's task
 * reference; a null message is logged as the text "null".
 */
package com.elderix.sdk.ad;

import android.util.Log;

import com.elderix.sdk.util.Logger;

final class AdStatusStore$2 implements Runnable {
    final AdStatusStore owner;

    AdStatusStore$2(AdStatusStore adSessionStore) {
        this.owner = adSessionStore;
    }

    @Override
    public void run() {
        Log.e(Logger.tag, String.valueOf(AdStatusStore.getError(this.owner).getMessage()));
        AdStatusStore.setTask(this.owner, null);
    }
}

/*
 * Runnable that, when run, asks the third-party ad logic obtained from LogicFactory for the held
 * service to update its ads.
 */
package com.torvonix.android.zdcalendar.service;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;

final class AdUpdateRunnable implements Runnable {

    final UpdateThirdParthAdService service;

    AdUpdateRunnable(UpdateThirdParthAdService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        LogicFactory.getThirdPartyAdLogic(service).updateAds();
    }
}

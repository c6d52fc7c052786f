/*
 * Calls restoreStrike on the object LogicFactory.getCurrentStrike returns for the service given at
 * construction, each time it runs.
 */
package com.torvonix.android.zdcalendar.service;

import android.app.Service;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;

final class UpdateAdRunnable implements Runnable {

    private final UpdateThirdParthAdService service;

    UpdateAdRunnable(UpdateThirdParthAdService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Service parent = this.service;
        LogicFactory.getCurrentStrike(parent).restoreStrike();
    }
}

/*
 * Callback handed to patchers; it holds the UpgradeManager that created it.
 */
package com.torvonix.android.zdcalendar.upgrade;

final class UpgradeCallback implements Patcher.PatchCallback {

    final UpgradeManager manager;

    UpgradeCallback(UpgradeManager manager) {
        this.manager = manager;
    }
}

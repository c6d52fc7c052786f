/*
 * Runnable that loads an ad for the stored unit, passing its y field, unless the config's h() flag
 * is set. When the flag is set, it reports and logs instead of loading.
 */
package com.inmobi.ads;

final class d implements Runnable {
    final b_2 a;

    d(b_2 adUnit) {
        this.a = adUnit;
    }

    @Override
    public final void run() {
        try {
            com.inmobi.commons.core.d.i sdkInitConfig = new com.inmobi.commons.core.d.i();
            // The new config object is passed to the shared instance before its h() flag is read.
            com.inmobi.commons.core.d.d.a().a(sdkInitConfig, null);
            // Skip the load when monetization has been disabled
            if (sdkInitConfig.h()) {
                this.a.a("ads", "LoadAfterMonetizationDisabled");
                com.inmobi.commons.core.utilities.a_2.a(com.inmobi.commons.core.utilities.a_2.a_3.b, b_2.c, "SDK will not perform this load operation as monetization has been disabled. Please contact InMobi for further info.");
                return;
            }
            this.a.a(this.a.y);
        } catch (Exception e) {
            com.inmobi.commons.core.utilities.a_2.a(com.inmobi.commons.core.utilities.a_2.a_3.b, "InMobi", "Unable to load ad; SDK encountered an unexpected error");
            com.inmobi.commons.core.utilities.a_2.a(com.inmobi.commons.core.utilities.a_2.a_3.d, b_2.c, "Load failed with unexpected error: " + e.getMessage());
        }
    }
}

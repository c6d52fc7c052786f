/*
 * Callback that calls the manager's c() only when the received boolean is true; any exception from
 * c() is caught and logged.
 */
package com.inmobi.ads;

final class da implements com.inmobi.commons.core.utilities.i.b_2 {
    final cy a;

    da(cy adManager) {
        this.a = adManager;
    }

    @Override
    public final void a(boolean isPrefetchEnabled) {
        try {
            // Start the asset fetcher only when the flag is set
            if (isPrefetchEnabled) {
                this.a.c();
            }
        } catch (Exception e) {
            com.inmobi.commons.core.utilities.a_2.a(com.inmobi.commons.core.utilities.a_2.a_3.d, cy.a, "Encountered unexpected error in starting asset fetcher");
        }
    }
}

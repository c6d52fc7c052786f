/*
 * Runnable that, when run, builds a cy.a_2 from the manager's l field and hands it the stored
 * model.
 */
package com.inmobi.ads;

final class cz implements Runnable {
    final cy b;
    final cd a;

    cz(cy adManager, cd adModel) {
        this.b = adManager;
        this.a = adModel;
    }

    @Override
    public final void run() {
        new cy.a_2(this.b.l).a(this.a);
    }
}

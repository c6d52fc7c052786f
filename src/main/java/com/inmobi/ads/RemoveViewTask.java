/*
 * Posted by CardPagerAdapter from destroyItem so its binder unbinds a removed card view on a later
 * pass.
 */
package com.inmobi.ads;

import android.view.View;

final class RemoveViewTask implements Runnable {
    final CardPagerAdapter owner;
    final Object view;

    RemoveViewTask(CardPagerAdapter owner, Object view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        this.owner.binder.unbindView((View) this.view);
    }
}

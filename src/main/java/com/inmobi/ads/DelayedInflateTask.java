/*
 * Posted by CardPagerAdapter to bind a card's content after a delay; it removes its own
 * pendingTasks entry and calls the adapter's binder, unless the adapter was destroyed first.
 */
package com.inmobi.ads;

import android.view.ViewGroup;

final class DelayedInflateTask implements Runnable {
    final CardPagerAdapter owner;
    final int position;
    final ViewGroup parent, cardView;
    final CardItem cardItem;

    DelayedInflateTask(CardPagerAdapter owner, int position, ViewGroup cardView,
                       ViewGroup parent, CardItem cardItem) {
        this.owner = owner;
        this.position = position;
        this.parent = parent;
        this.cardView = cardView;
        this.cardItem = cardItem;
    }

    @Override
    public final void run() {
        // After destroy() the adapter's pendingTasks is cleared, so a task that still runs does
        // nothing.
        if (!owner.destroyed) {
            owner.pendingTasks.remove(position);
            // Bind card content now
            owner.binder.bindCard(cardView, cardItem);
        }
    }
}

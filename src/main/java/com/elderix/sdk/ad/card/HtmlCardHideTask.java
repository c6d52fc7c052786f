/*
 * Posted by HtmlCardAd one second after each page finish. Unless a new page has started loading by
 * then, it hides the overlay and spinner, sets timedOut and calls the getDisplayTypeOrdinals hook.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

final class HtmlCardHideTask implements Runnable {
    final HtmlCardAd owner;

    HtmlCardHideTask(HtmlCardAd ad) {
        this.owner = ad;
    }

    @Override
    public final void run() {
        if (!this.owner.pageLoading) {
            this.owner.timedOut = true;
            this.owner.setChildVisibility(View.GONE);
            this.owner.getDisplayTypeOrdinals();
        }
    }
}

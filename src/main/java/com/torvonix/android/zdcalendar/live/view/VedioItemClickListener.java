/*
 * Handles a tap on the default card item by trying each URL item in turn, via openAppOrLink for
 * type 1 or openLink for type 0, until one succeeds.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.View;

import com.torvonix.android.zdcalendar.live.data.MultiUrlInfo;

final class VedioItemClickListener implements View.OnClickListener {
    final VedioInfoCardView card;

    VedioItemClickListener(VedioInfoCardView card) {
        this.card = card;
    }

    @Override
    public final void onClick(View v) {
        for (MultiUrlInfo.UrlItem item : card.cardInfo.getUrls()) {
            boolean success = item.type == 1 ?
                    this.card.openAppOrLink(item.url, item.packageName) :
                    (item.type == 0) ? this.card.openLink(item.url) : false;
            if (success) {
                break;
            }
        }
    }
}

/*
 * Click handler whose mode is fixed by the expanded flag at creation. Unexpanded, it tries the
 * card's URL items in order until one opens, type 1 as app or link and type 0 as a plain link.
 * Expanded, it shows a no-note toast when hasContent is set; otherwise it reports the click and
 * opens the text screen.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.os.Bundle;
import android.view.View;

import com.torvonix.android.common.ActivityLauncher;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.TextOnlyActivity;
import com.torvonix.android.zdcalendar.live.data.MultiUrlInfo;
import com.torvonix.android.zdcalendar.util.ToastUtils;

final class VedioCardAltClickListener implements View.OnClickListener{
    final VedioInfoCardView card;
    final boolean expanded;

    VedioCardAltClickListener(VedioInfoCardView card, boolean expanded) {
        this.card = card;
        this.expanded = expanded;
    }

    @Override
    public final void onClick(View v) {
        if (!expanded) {
            for (MultiUrlInfo.UrlItem item : card.cardInfo.getUrls()) {
                boolean success = item.type == 1 ?
                        this.card.openAppOrLink(item.url, item.packageName) :
                        (item.type == 0) ? this.card.openLink(item.url) : false;
                if (success) {
                    break;
                }
            }
        } else {
            if (this.card.hasContent) {
                ToastUtils.showToastText(card.context, card.getResources().getString(R.string.toast_no_note));
            } else {
                // Reports the click to the card's listener before the text screen starts.
                this.card.notifyCardClicked();

                Bundle bundle = new Bundle();
                // The title and subtitle travel to the text screen under these two string keys.
                bundle.putString("key_title_id", card.cardInfo.getTitle());
                bundle.putString("key_text_id", card.cardInfo.getSubtitle());
                ActivityLauncher.start(card.context, TextOnlyActivity.class, bundle);
            }
        }
    }
}

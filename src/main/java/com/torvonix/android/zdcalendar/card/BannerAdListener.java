/*
 * Updates a list card when one of its banners loads or fails. On receipt it shows the banner and
 * its parent and marks the card as loaded. On failure it hides both, asks the card to refresh its
 * banner and clears the flag.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.torvonix.android.zdcalendar.R;

final class BannerAdListener extends AbstractBannerADListener {

    private final BannerView banner;
    private final AdListAdapter adapter;

    BannerAdListener(AdListAdapter adapter, BannerView bannerView) {
        this.adapter = adapter;
        this.banner = bannerView;
    }

    @Override
    public void onADReceiv() {
        ((View) banner.getParent()).setVisibility(View.VISIBLE);
        banner.setVisibility(View.VISIBLE);
        adapter.card.bannerLoaded = true;
        // The divider is shown only when the card has no other data.
        if (!adapter.card.hasData()) {
            adapter.card.findViewById(R.id.card_divider).setVisibility(
                    View.VISIBLE);
        }
    }

    @Override
    public void onNoAD(int errorCode) {
        banner.setVisibility(View.GONE);
        adapter.card.refreshBanner();
        adapter.card.bannerLoaded = false;
        ((View) banner.getParent()).setVisibility(View.GONE);
    }

}

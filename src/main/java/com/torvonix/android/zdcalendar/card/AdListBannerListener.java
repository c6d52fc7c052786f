package com.torvonix.android.zdcalendar.card;

import android.util.Log;
import android.view.View;

import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.torvonix.android.zdcalendar.R;

/**
 * Banner callbacks for AdListCard. A received ad shows the banner and its parent; no ad hides
 * both.
 */
final class AdListBannerListener extends AbstractBannerADListener {
    final AdListCard.ListAdapter2 listener;
    final BannerView bannerView;

    AdListBannerListener(AdListCard.ListAdapter2 adapter, BannerView bannerView) {
        this.listener = adapter;
        this.bannerView = bannerView;
    }

    @Override
    public final void onADReceiv() {
        ((View) bannerView.getParent()).setVisibility(View.VISIBLE);
        bannerView.setVisibility(View.VISIBLE);
        listener.card.visible = true;
        // Checked after visible is set to true; the divider is shown only when hasVisibleBanner
        // returns true.
        if (AdListCard.hasVisibleBanner(listener.card)) {
            listener.card.findViewById(R.id.card_divider).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onNoAD(int error) {
        bannerView.setVisibility(View.GONE);
        listener.card.hideAdArea();
        listener.card.visible = false;
        ((View) bannerView.getParent()).setVisibility(View.GONE);
        Log.i("ADBanner", "on No AD !" + error);
    }
}

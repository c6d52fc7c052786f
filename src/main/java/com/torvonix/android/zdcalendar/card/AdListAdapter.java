/*
 * Binds the ad items of a list card to recycled row views and records impressions. For each
 * position it sets the item's title and passes the row to whichever ad object the item carries. It
 * attaches and loads banner views, loads the image and logs a display event. Attached banners are
 * collected in the card's shared set, and each gets a listener that reports back through this
 * adapter's card field.
 */
package com.torvonix.android.zdcalendar.card;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cn.valderel.b.a.a_2;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.torvonix.android.zdclock.model.card.ItemSchema;
import com.torvonix.android.zdclock.util.StringUtil2;
import com.torvonix.android.zdcalendar.stat.EventStats;

import java.util.HashSet;

final class AdListAdapter extends CardAdapter {

    /**
     * Read by BannerAdListener to update the card's banner state and views.
     */
    final AdListCard card;

    AdListAdapter(AdListCard card) {
        this.card = card;
    }

    @Override
    public int getCount() {
        return card.getItemCount();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView) {
        View view;
        ViewHolder holder;
        // Rows are reused. A new row gets a holder stored as its tag, and a recycled row reads
        // that holder back, so the tag is always set before it is read here.
        if (convertView == null) {
            view = LayoutInflater.from(card.getContext()).inflate(
                    card.getLayoutId(), card, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final ItemSchema adTask = card.items.get(position);
        if (holder.title != null && StringUtil2.isNotEmpty(adTask.getMainTitle())) {
            holder.title.setText(adTask.getMainTitle());
        }

        if (adTask.getExtra() instanceof a_2) {
            a_2 adItem = (a_2) adTask.getExtra();
            adItem.b(view);
        }

        if (adTask.getExtra() instanceof NativeADDataRef) {
            NativeADDataRef adDataRef = (NativeADDataRef) adTask.getExtra();
            adDataRef.onExposured(view);
        }

        if (adTask.getExtra() instanceof BannerView) {
            BannerView bannerView = (BannerView) adTask.getExtra();
            LinearLayout.LayoutParams adWrapperParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A view can have only one parent, so the banner is detached from any earlier row
            // before being added here; without this, addView would throw.
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            ((ViewGroup) view).addView(bannerView, adWrapperParams);
            bannerView.setADListener(new BannerAdListener(this, bannerView));
            bannerView.loadAD();
            holder.image.setVisibility(View.GONE);
            // The set is created with the first banner. Because it is a set, binding the same
            // banner again does not add it twice.
            if (card.bannerViews == null) {
                card.bannerViews = new HashSet<BannerView>();
            }
            card.bannerViews.add(bannerView);
        }

        // This runs after the banner step, so a non-empty URL makes the image visible again even
        // for a banner item.
        if (holder.image != null && !TextUtils.isEmpty(adTask.getImgUrl())) {
            holder.image.setVisibility(View.VISIBLE);
            AdListCard.loadImage(adTask.getImgUrl(), holder.image);
            Log.i("ImageList", "Image URL: " + adTask.getImgUrl());
        }

        // A display event is logged only when the schema returns true for this position; the
        // position goes in the fourth argument, with 0 last.
        boolean excludeElementPosition = card.schema
                .excludeElementPosition(position);
        if (excludeElementPosition) {
            EventStats.logAdEvent("展示",
                    String.valueOf(card.schema.getType()),
                    adTask.getAdId(), position, 0);
        }
        return view;
    }

}

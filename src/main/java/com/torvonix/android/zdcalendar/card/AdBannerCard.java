/*
 * Banner ad card that reuses the icon card's binding but inflates the banner item layout and shows
 * at most one item. markReportPending sets the inherited visible flag to true.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.util.AttributeSet;

import com.torvonix.android.zdcalendar.R;

public class AdBannerCard extends AdIconCard {
    public AdBannerCard(Context context) {
        super(context, (CardAdapter) null);
    }

    public AdBannerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onBindData() {
        super.onBindData();
    }

    @Override
    protected final int getItemLayoutId() {
        return R.layout.feed_ad_banner;
    }

    @Override
    protected final int getItemCount() {
        // One row when there is at least one item, otherwise none; further items are not shown.
        return (items != null && items.size() > 0) ? 1 : 0;
    }

    public final void markReportPending() {
        visible = true;
    }
}

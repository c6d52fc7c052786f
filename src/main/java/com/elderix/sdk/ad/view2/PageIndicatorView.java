/*
 * Draws a row of page dots. setup creates one square ImageView per page, spaced by a margin from
 * Dimens, and updateIndicators paints the current page white and all others gray. setup must run
 * before resetPage or setCurrentPage, since pageIndicators and assets stay null until then.
 */
package com.elderix.sdk.ad.view2;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elderix.sdk.cache.BitmapCache;
import com.elderix.sdk.cache.Dimens;

public final class PageIndicatorView extends LinearLayout {
    private int currentPage;
    private ImageView[] pageIndicators;
    private int iconMargin;
    private int iconSize;
    private BitmapCache assets;

    public PageIndicatorView(final Context context) {
        super(context);
        this.currentPage = 0;
        this.iconMargin = 0;
        this.iconSize = 0;
        this.assets = null;
    }

    /**
     * A page outside 0..count-1 matches no index, so every dot is painted gray.
     */
    private void updateIndicators() {
        for (int i = 0; i < this.pageIndicators.length; ++i) {
            if (i == this.currentPage) {
                this.pageIndicators[i].setImageDrawable(this.assets.loadDrawable("page_index_white.png"));
            }
            else {
                this.pageIndicators[i].setImageDrawable(this.assets.loadDrawable("page_index_gray.png"));
            }
        }
    }

    public final void resetPage() {
        this.currentPage = 0;
        this.updateIndicators();
    }

    public final void setCurrentPage(final int page) {
        this.currentPage = page;
        this.updateIndicators();
    }

    public final void setup(final int pageCount, final BitmapCache assets, final Dimens dimens) {
        this.assets = assets;
        this.iconMargin = dimens.getDimension(Dimens.DimensionKey.MO_PAGE_IDX_ICON_MG);
        this.iconSize = dimens.getDimension(Dimens.DimensionKey.MO_PAGE_IDX_ICON_SZ);
        // Clearing old children lets setup run again with a new count without leaving old dots
        // behind.
        this.removeAllViews();
        // New dots have no image until resetPage or setCurrentPage calls updateIndicators.
        this.pageIndicators = new ImageView[pageCount];
        for (int i = 0; i < pageCount; ++i) {
            this.pageIndicators[i] = new ImageView(this.getContext());
            // The dot is added before its params are edited because addView supplies default
            // LinearLayout params; before that, getLayoutParams returns null.
            this.addView(this.pageIndicators[i]);
            ((LinearLayout.LayoutParams)this.pageIndicators[i].getLayoutParams()).width = this.iconSize;
            ((LinearLayout.LayoutParams)this.pageIndicators[i].getLayoutParams()).height = this.iconSize;
            // Only the gaps get margins. With 3 pages, dots 0 and 1 get iconMargin on the right
            // and dot 2 gets 0.
            if (i < pageCount - 1) {
                ((LinearLayout.LayoutParams)this.pageIndicators[i].getLayoutParams()).rightMargin = this.iconMargin;
            }
            else {
                ((LinearLayout.LayoutParams)this.pageIndicators[i].getLayoutParams()).rightMargin = 0;
            }
        }
    }
}

/*
 * An ImageView whose measured size comes from stored width and height instead of the parent's
 * measure specs. resize scales its RelativeLayout params and margins, then copies the new size
 * back into those fields so the next onMeasure reports it. The ProgressListener callbacks do
 * nothing.
 */
package com.elderix.sdk.ad.view2;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.ad.card.ImageStyle;
import com.elderix.sdk.ad.card.ProgressListener;

public final class ResizableImageView extends ImageView implements ImageStyle, ProgressListener {
    private int width;
    private int height;
    /**
     * NORMAL unless the four-argument constructor supplies another mode.
     */
    private DisplayMode displayMode;

    public ResizableImageView(final Context context, final int width, final int height) {
        super(context);
        this.displayMode = DisplayMode.NORMAL;
        this.width = width;
        this.height = height;
    }

    public ResizableImageView(final Context context, final int width, final int height, final DisplayMode displayMode) {
        this(context, width, height);
        this.displayMode = displayMode;
    }

    @Override
    public final DisplayMode getDisplayMode() {
        return this.displayMode;
    }

    @Override
    public final void resize(final double widthScale, final double heightScale) {
        // The view must already sit in a RelativeLayout; any other params type makes this cast
        // throw.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();
        // Sizes are floored: width 301 at scale 0.5 gives floor(150.5) = 150.
        params.width = (int)Math.floor(params.width * widthScale);
        params.height = (int)Math.floor(params.height * heightScale);
        // Horizontal margins scale by widthScale and vertical ones by heightScale; a top margin of
        // 10 at heightScale 1.5 becomes 15.
        params.leftMargin = (params.leftMargin != 0) ? ((int)Math.floor(params.leftMargin * widthScale)) : 0;
        params.topMargin = (params.topMargin != 0) ? ((int)Math.floor(params.topMargin * heightScale)) : 0;
        params.rightMargin = (params.rightMargin != 0) ? ((int)Math.floor(params.rightMargin * widthScale)) : 0;
        params.bottomMargin = (params.bottomMargin != 0) ? ((int)Math.floor(params.bottomMargin * heightScale)) : 0;
        this.width = params.width;
        this.height = params.height;
        this.setLayoutParams(params);
    }

    @Override
    public final void onProgress(final int progress) {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Both measure specs are ignored, so the parent cannot shrink or stretch this view; only
        // the constructor or resize changes its size.
        this.setMeasuredDimension(this.width, this.height);
    }
}

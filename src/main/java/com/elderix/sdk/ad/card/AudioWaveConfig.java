/*
 * Supplies the drawing settings for an audio wave strip by reading each size from the owner's
 * dimens table and each picture from the owner's image loader. No value is stored here. Every
 * getter fetches through the owner on each call, so the owner's dimens and imageLoader must be set
 * before the strip asks for any of them.
 */
package com.elderix.sdk.ad.card;

import android.graphics.drawable.Drawable;

import com.elderix.sdk.cache.LayoutDimens.LayoutDimension;
import com.elderix.sdk.ui.ad.widget.AudioWaveView.StripConfig;

class AudioWaveConfig implements StripConfig {
    /**
     * Source of every value returned below. It must be non-null, since no getter checks it.
     */
    final FadeOutListener4 owner;

    AudioWaveConfig(FadeOutListener4 fadeOutListener4) {
        this.owner = fadeOutListener4;
    }

    @Override
    public Drawable getTopBitmap() {
        return this.owner.imageLoader.load("stream_eq_shadow_top.png");
    }

    @Override
    public int getHeight() {
        return this.owner.dimens.get(LayoutDimension.STREAM_AUDIO_LONG_BAR_MAX_HEIGHT);
    }

    @Override
    public int getOverlap() {
        return this.owner.dimens.get(LayoutDimension.STREAM_AUDIO_LONG_BAR_INNER_MARGIN);
    }

    @Override
    public int getMaxSpacing() {
        return this.owner.dimens.get(LayoutDimension.STREAM_AUDIO_WAVE_MARGIN_LEFT);
    }

    @Override
    public int getOffsetY() {
        return this.owner.dimens.get(LayoutDimension.STREAM_AUDIO_WAVE_MARGIN_TOP);
    }

    @Override
    public int getBottomInset() {
        return this.owner.dimens.get(LayoutDimension.STREAM_AUDIO_LONG_BAR_SHADOW_SIZE);
    }

    @Override
    public int getWidth() {
        return this.owner.dimens.get(LayoutDimension.STREAM_AUDIO_LONG_BAR_WIDTH);
    }

    @Override
    public Drawable getCenterBitmap() {
        return this.owner.imageLoader.load("stream_eq_off.png");
    }

    @Override
    public int getSliceGap() {
        // Getters pair with keys by the code, not by matching names. This one reads the long bar
        // minimum height, and getMinSpacing reads the wave height.
        return this.owner.dimens.get(LayoutDimension.STREAM_AUDIO_LONG_BAR_MIN_HEIGHT);
    }

    @Override
    public int getMinSpacing() {
        return this.owner.dimens.get(LayoutDimension.STREAM_AUDIO_WAVE_HEIGHT);
    }

    @Override
    public Drawable getBottomBitmap() {
        return this.owner.imageLoader.load("stream_eq_shadow_bottom.png");
    }

    @Override
    public Drawable getLowerBitmap() {
        return this.owner.imageLoader.load("stream_eq_on.png");
    }
}

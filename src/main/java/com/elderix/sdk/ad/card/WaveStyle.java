/*
 * Supplies the control strip's measurements from the owning card's sizeProvider and its images
 * from the card's drawableLoader. Each value is looked up on every call, so it follows the size
 * provider's current data; createControlView turns three of them into the strip's layout.
 */
package com.elderix.sdk.ad.card;

import android.graphics.drawable.Drawable;

import com.elderix.sdk.ui.animation.AnimatedStripLayout.StripConfig;
import com.elderix.sdk.cache.Dimens.DimensionKey;

final class WaveStyle implements StripConfig {
	final VideoCard owner;
	WaveStyle(VideoCard card) {
		this.owner = card;
	}

	/**
	 * createControlView uses this as the strip's top margin.
	 */
	@Override
	public final int getOffsetY() {
		return owner.sizeProvider.get(DimensionKey.STREAM_AUDIO_WAVE_MARGIN_TOP);
	}

	/**
	 * createControlView uses this as the strip's left margin, read from the wave's left margin
	 * key.
	 */
	@Override
	public final int getMaxSpacing() {
		return owner.sizeProvider.get(DimensionKey.STREAM_AUDIO_WAVE_MARGIN_LEFT);
	}

	/**
	 * createControlView uses this as the strip's height, read from the wave height key.
	 */
	@Override
	public final int getMinSpacing() {
		return owner.sizeProvider.get(DimensionKey.STREAM_AUDIO_WAVE_HEIGHT);
	}

	/**
	 * Bar width and maximum height come from the long-bar keys; the slice gap below reads the
	 * bar's minimum height.
	 */
	@Override
	public final int getWidth() {
		return owner.sizeProvider.get(DimensionKey.STREAM_AUDIO_LONG_BAR_WIDTH);
	}

	@Override
	public final int getHeight() {
		return owner.sizeProvider.get(DimensionKey.STREAM_AUDIO_LONG_BAR_MAX_HEIGHT);
	}

	@Override
	public final int getSliceGap() {
		return owner.sizeProvider.get(DimensionKey.STREAM_AUDIO_LONG_BAR_MIN_HEIGHT);
	}

	@Override
	public final int getOverlap() {
		return owner.sizeProvider.get(DimensionKey.STREAM_AUDIO_LONG_BAR_INNER_MARGIN);
	}

	/**
	 * The bottom inset is the bar's shadow size.
	 */
	@Override
	public final int getBottomInset() {
		return owner.sizeProvider.get(DimensionKey.STREAM_AUDIO_LONG_BAR_SHADOW_SIZE);
	}

	/**
	 * The four images are loaded by file name on every call through drawableLoader.
	 */
	@Override
	public final Drawable getTopBitmap() {
		return owner.drawableLoader.load("stream_eq_shadow_top.png");
	}

	@Override
	public final Drawable getBottomBitmap() {
		return owner.drawableLoader.load("stream_eq_shadow_bottom.png");
	}

	@Override
	public final Drawable getLowerBitmap() {
		return owner.drawableLoader.load("stream_eq_on.png");
	}

	@Override
	public final Drawable getCenterBitmap() {
		return owner.drawableLoader.load("stream_eq_off.png");
	}
}

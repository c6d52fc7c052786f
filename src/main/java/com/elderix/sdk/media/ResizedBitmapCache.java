package com.elderix.sdk.media;

import android.graphics.Bitmap;

public final class ResizedBitmapCache extends android.support.v4.util.LruCache<String, Bitmap>
{
	final BitmapCache owner;


	ResizedBitmapCache (BitmapCache cache, int cacheSize)
	{
		super (cacheSize);
		owner = cache;
	}

	/**
	 * Returns the bitmap's byte count; value must be a Bitmap or the cast throws.
	 */
	@Override
	protected final int sizeOf (String key, Bitmap value)
	{
		Bitmap bm = (Bitmap) value;
		return bm.getRowBytes () * bm.getHeight ();
	}
}

package com.elderix.sdk.media;

import android.graphics.Bitmap;

public final class SizedBitmapCache extends android.support.v4.util.LruCache<String, Bitmap>
{
	final BitmapCache owner;


	SizedBitmapCache (BitmapCache cache, int cacheSize)
	{
		super (cacheSize);
		owner = cache;
	}

	/**
	 * Returns the bitmap's byte count: row bytes times height.
	 */
	@Override
	protected final int sizeOf (String key, Bitmap value)
	{
		return value.getRowBytes () * value.getHeight ();
	}
}

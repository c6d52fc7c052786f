/*
 * LRU cache of bitmaps keyed by string whose capacity counts bytes, because sizeOf delegates to
 * measure and every entry weighs its pixel buffer.
 */
package com.elderix.sdk.media;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapCache$1 extends LruCache <String, Bitmap>
{
	final BitmapCache owner;

	BitmapCache$1 (BitmapCache cache, int cacheSize)
	{
		super (cacheSize);
		owner = cache;
	}

	@Override
	protected int sizeOf (String key, Bitmap value)
	{
		return measure (key, value);
	}

	protected int measure (String key, Bitmap value)
	{
		// Row bytes times height: a 100x50 ARGB_8888 bitmap weighs 400 * 50 = 20000.
		return value.getRowBytes () * value.getHeight ();
	}
}

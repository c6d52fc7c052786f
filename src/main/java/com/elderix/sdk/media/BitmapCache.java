package com.elderix.sdk.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes bitmaps from files on one worker thread and keeps them in an in-memory cache.
 */
public final class BitmapCache
{
	// request for a bitmap loaded by BitmapCache
	public static interface ImageRequest
	{
		// delivers the loaded bitmap
		void onBitmapLoaded (Bitmap bm);

		// called once per id when the image file for a request is missing.
		void onFileResolved (int id, String path);

		// called when the bitmap is not cached and the request is queued
		void onLoadStarted ();

		// key used for caching in memory; its part before the first "_" is the image id.
		String getKey ();

		// return path to file from which to create bitmap for this stream.
		String getPath ();
	}

	/**
	 * Drains the pending queue until it is empty. Each load() submits one task, so a task may find
	 * the queue already drained and exit at once.
	 */
	final class LoadTask implements Runnable
	{
		@Override
		public final void run ()
		{
			while (true)
			{
				// An out-of-memory error ends only the current request; the loop goes on with the
				// next one.
				try
				{
					try
					{
						ImageRequest request =
							pending.poll ();

						if (request == null)
							break;

						// first check if bitmap in memory cache
						String key = request.getKey ();
						Bitmap result = getCached (key);

						if (result == null)
						{
							// not found in memory cache, load from file
							result = BitmapFactory.decodeFile (request.getPath ());

							if (result != null)
								// found in file, copy to memory cache for future use
								memory.put (key, result);
						}

						if (result != null)
							request.onBitmapLoaded (result);
						else
						{
							// file does not exist, resolve it using id.
							File file = new File (request.getPath ());

							if (!file.exists () || !file.isFile ())
							{
								// The id is the key text before the first "_". A non-numeric
								// prefix throws, and the request is skipped without a callback.
								int id = Integer.parseInt (key.split ("_")[0]);

								// failedIds is static, so an id is reported once across all caches
								// until clearFailedIds().
								if (failedIds.add (id))
								{
									request.onFileResolved (id,
															file.getName ());
								}
							}
						}
					}
					catch (Exception e)
					{
					}
				}
				catch (OutOfMemoryError e)
				{
				}
			}
		}
	}

	private ConcurrentLinkedQueue<ImageRequest> pending =
		new ConcurrentLinkedQueue<ImageRequest> ();

	// in-memory cache of decoded bitmaps, keyed by request key.
	private android.support.v4.util.LruCache<String, Bitmap> memory = null;

	// executor to run loader on.
	private ExecutorService executor = null;

	// ids already reported as missing.
	private static Set<Integer> failedIds = Collections.synchronizedSet (new HashSet<Integer> ());

	/**
	 * Integer.MIN_VALUE selects one eighth of the maximum heap, capped at Integer.MAX_VALUE.
	 * Example: a 256 MB heap gives 32 MB.
	 */
	public BitmapCache (int cacheSize)
	{
		if (cacheSize == Integer.MIN_VALUE)
		{
			long maxSize = Runtime.getRuntime ().maxMemory () / 8;

			if (maxSize > Integer.MAX_VALUE)
				cacheSize = Integer.MAX_VALUE;
			else
				cacheSize = (int) maxSize;
		}

		memory = new SizedBitmapCache (this, cacheSize);

		executor = Executors.newSingleThreadExecutor ();
	}

	/**
	 * A recycled bitmap counts as a miss, so it is decoded from file again.
	 */
	private Bitmap getCached (String key)
	{
		Bitmap ret = memory.get (key);

		// treat recycled bitmaps as missing
		if (ret == null || ret.isRecycled ())
			ret = null;

		return ret;
	}

	public static void clearFailedIds ()
	{
		failedIds.clear ();
	}

	/**
	 * Builds a new memory cache, so nothing cached before stays available. Integer.MIN_VALUE picks
	 * the same default as the constructor.
	 */
	public final synchronized void resize (int cacheSize)
	{
		if (cacheSize == Integer.MIN_VALUE)
		{
			long maxSize = Runtime.getRuntime ().maxMemory () / 8;

			if (maxSize > Integer.MAX_VALUE)
				cacheSize = Integer.MAX_VALUE;
			else
				cacheSize = (int) maxSize;
		}

		memory.trimToSize (0);
		memory.evictAll ();

		memory = new ResizedBitmapCache (this, cacheSize);
	}

	// delivers the cached bitmap or queues the request for loading
	public final void load (ImageRequest req)
	{
		// On a hit the callback runs on the caller's thread. On a miss, onLoadStarted runs before
		// queueing, so it always precedes onBitmapLoaded.
		synchronized (this)
		{
			Bitmap bm = getCached (req.getKey ());

			if (bm != null)
				req.onBitmapLoaded (bm);
			else
			{
				req.onLoadStarted ();
				pending.add (req);

				executor.execute (new LoadTask ());
			}
		}
	}

	public final int size ()
	{
		return memory.size ();
	}

	public final long maxSize ()
	{
		return memory.maxSize ();
	}
}

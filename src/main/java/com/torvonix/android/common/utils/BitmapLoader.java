/*
 * Loads bitmaps by URL on at most one background worker at a time and hands the results back
 * through a Handler. load and loadWithCallback answer from the cache when they can; otherwise they
 * add a PendingRequest to pendingRequests under the lock's monitor, or add a callback to the one
 * already queued for that URL. If no worker is alive, they start one. startLoad and
 * startLoadWithSize always run the last queued request as a LoadTask or LoadSizedTask, which posts
 * to handler. ResultHandler then notifies the callbacks, removes the request and starts the next
 * load, so the chain runs until the list is empty.
 */
package com.torvonix.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

public final class BitmapLoader
{
  private static BitmapLoader instance = null;
  BitmapCache cache;
  Handler handler = new ResultHandler(this);
  /**
   * only used as the monitor for synchronized blocks around pendingRequests; its permits are not
   * acquired here.
   */
  Semaphore lock = new Semaphore(1);
  /**
   * holds at most one request per URL, because both load paths check findRequest under the lock
   * before adding.
   */
  List<PendingRequest> pendingRequests = new ArrayList();
  private Thread workerThread;

  private BitmapLoader(Context context)
  {
    this.cache = BitmapCache.create(context);
  }

  public static BitmapLoader getInstance(Context context)
  {
    // the application context outlives any activity, so the singleton keeps no activity alive.
    if (instance == null)
      instance = new BitmapLoader(context.getApplicationContext());
    return instance;
  }

  /**
   * linear scan that returns the first request with an equal URL, or null.
   */
  final PendingRequest findRequest(String url)
  {
    Iterator<PendingRequest> iterator = this.pendingRequests.iterator();
    while (iterator.hasNext())
    {
      PendingRequest request = iterator.next();
      if (request.url.equals(url))
        return request;
    }
    return null;
  }

  public final Bitmap getCachedBitmap(String url)
  {
    return this.cache.get(url);
  }

  public final void clearCache()
  {
    if (this.cache != null)
      this.cache.clear();
  }

  /**
   * preload with no callback; null or already cached URLs are ignored. A new request gets a single
   * null callback, which ResultHandler skips, so the result only lands in the cache.
   */
  public final void load(String url, FileCache.CacheManager.CacheType type)
  {
    if ((url != null) && (this.cache.get(url) == null))
    {
      synchronized (this.lock)
      {
        if (findRequest(url) == null)
        {
          PendingRequest request = new PendingRequest();
          request.url = url;
          request.type = type;
          request.callbacks.add(null);
          this.pendingRequests.add(request);
        }
      }
      // if a worker is alive, this request is picked up later when ResultHandler starts the next
      // load.
      if ((this.workerThread == null) || (!this.workerThread.isAlive()))
        startLoad();
    }
  }

  /**
   * on a cache hit the callback runs at once on the calling thread with success true; a second
   * call for a pending URL only adds its callback, so its sizes are dropped.
   */
  public final void loadWithCallback(String url, FileCache.CacheManager.CacheType type, BitmapCallback callback, int[] sizes)
  {
    if (url == null)
      return;
    Bitmap bitmap = this.cache.get(url);
    if (bitmap != null)
    {
      if (callback != null)
        callback.onBitmapLoaded(bitmap, true);
    }
    else
    {
      synchronized (this.lock)
      {
        PendingRequest request = findRequest(url);
        if (request == null)
        {
          PendingRequest newRequest = new PendingRequest();
          newRequest.url = url;
          newRequest.type = type;
          newRequest.callbacks.add(callback);
          newRequest.sizes = sizes;
          this.pendingRequests.add(newRequest);
        }
        else
        {
          request.callbacks.add(callback);
        }
      }
      if ((this.workerThread == null) || (!this.workerThread.isAlive()))
        startLoadWithSize(sizes);
    }
  }

  final void startLoad()
  {
    if (!this.pendingRequests.isEmpty())
    {
      // takes the newest request, so the most recent URL is loaded first.
      PendingRequest request = this.pendingRequests.get(this.pendingRequests.size() - 1);
      String url = request.url;
      FileCache.CacheManager.CacheType type = request.type;
      this.workerThread = new Thread(new LoadTask(this, url, type));
      this.workerThread.start();
    }
  }

  final void startLoadWithSize(int[] sizes)
  {
    if (!this.pendingRequests.isEmpty())
    {
      PendingRequest request = this.pendingRequests.get(this.pendingRequests.size() - 1);
      String url = request.url;
      FileCache.CacheManager.CacheType type = request.type;
      int[] requestSizes = request.sizes;
      // null sizes fall back to the unsized task; otherwise the request's own sizes are used, not
      // the argument.
      if (requestSizes == null)
        this.workerThread = new Thread(new LoadTask(this, url, type));
      else
        this.workerThread = new Thread(new LoadSizedTask(this, url, type, requestSizes));
      this.workerThread.start();
    }
  }

  /**
   * success is false, with a null bitmap, when the load yielded no usable bitmap.
   */
  public static abstract interface BitmapCallback
  {
    public abstract void onBitmapLoaded(Bitmap bitmap, boolean success);
  }

  final class PendingRequest
  {
    List<BitmapLoader.BitmapCallback> callbacks = new ArrayList();
    int[] sizes = null;
    FileCache.CacheManager.CacheType type;
    String url;

    PendingRequest()
    {
    }
  }
}

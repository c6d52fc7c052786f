package com.torvonix.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Loads bitmaps on one worker thread at a time. Requests for the same url share one pending entry
 * holding all of its callbacks.
 */
public final class BitmapLoader
{
  private static BitmapLoader instance = null;
  BitmapCache cache;
  Handler handler = new ResultHandler(this);
  Semaphore lock = new Semaphore(1);
  List<PendingRequest> pendingRequests = new ArrayList();
  private Thread workerThread;

  private BitmapLoader(Context paramContext)
  {
    this.cache = BitmapCache.create(paramContext);
  }

  /**
   * Holds the application context, because the single instance outlives any caller.
   */
  public static BitmapLoader getInstance(Context paramContext)
  {
    if (instance == null)
      instance = new BitmapLoader(paramContext.getApplicationContext());
    return instance;
  }

  /**
   * Returns the first pending request with an equal url, or null.
   */
  final PendingRequest findRequest(String paramString)
  {
    Iterator<PendingRequest> localIterator = this.pendingRequests.iterator();
    while (localIterator.hasNext())
    {
      PendingRequest localPendingRequest = localIterator.next();
      if (localPendingRequest.url.equals(paramString))
        return localPendingRequest;
    }
    return null;
  }

  public final Bitmap getCachedBitmap(String paramString)
  {
    return this.cache.get(paramString);
  }

  public final void clearCache()
  {
    if (this.cache != null)
      this.cache.clear();
  }

  public final void load(String paramString, FileCache.CacheManager.CacheType paramCacheType)
  {
    if ((paramString != null) && (this.cache.get(paramString) == null))
    {
      synchronized (this.lock)
      {
        if (findRequest(paramString) == null)
        {
          PendingRequest localPendingRequest = new PendingRequest();
          localPendingRequest.url = paramString;
          localPendingRequest.type = paramCacheType;
          // A null entry marks a load with no listener. ResultHandler skips null callbacks.
          localPendingRequest.callbacks.add(null);
          this.pendingRequests.add(localPendingRequest);
        }
      }
      // Only one worker runs at a time. Requests queued meanwhile are started by ResultHandler
      // once the current one finishes.
      if ((this.workerThread == null) || (!this.workerThread.isAlive()))
        startLoad();
    }
  }

  /**
   * On a cache hit the callback is called at once with true. sizes needs at least two entries,
   * which LoadSizedTask reads.
   */
  public final void loadWithCallback(String paramString, FileCache.CacheManager.CacheType paramCacheType, BitmapCallback paramBitmapCallback, int[] paramArrayOfInt)
  {
    if (paramString == null)
      return;
    Bitmap localBitmap = this.cache.get(paramString);
    if (localBitmap != null)
    {
      if (paramBitmapCallback != null)
        paramBitmapCallback.onBitmapLoaded(localBitmap, true);
    }
    else
    {
      synchronized (this.lock)
      {
        PendingRequest localPendingRequest = findRequest(paramString);
        if (localPendingRequest == null)
        {
          PendingRequest localPendingRequest2 = new PendingRequest();
          localPendingRequest2.url = paramString;
          localPendingRequest2.type = paramCacheType;
          localPendingRequest2.callbacks.add(paramBitmapCallback);
          // sizes is stored only when the entry is created. Later callers for the same url keep
          // the first caller's sizes.
          localPendingRequest2.sizes = paramArrayOfInt;
          this.pendingRequests.add(localPendingRequest2);
        }
        else
        {
          localPendingRequest.callbacks.add(paramBitmapCallback);
        }
      }
      if ((this.workerThread == null) || (!this.workerThread.isAlive()))
        startLoadWithSize(paramArrayOfInt);
    }
  }

  final void startLoad()
  {
    if (!this.pendingRequests.isEmpty())
    {
      // The most recently added request is loaded first.
      PendingRequest localPendingRequest = (PendingRequest)this.pendingRequests.get(-1 + this.pendingRequests.size());
      String str = localPendingRequest.url;
      FileCache.CacheManager.CacheType localCacheType = localPendingRequest.type;
      this.workerThread = new Thread(new LoadTask(this, str, localCacheType));
      this.workerThread.start();
    }
  }

  final void startLoadWithSize(int[] paramArrayOfInt)
  {
    if (!this.pendingRequests.isEmpty())
    {
      PendingRequest localPendingRequest = (PendingRequest)this.pendingRequests.get(-1 + this.pendingRequests.size());
      String str = localPendingRequest.url;
      FileCache.CacheManager.CacheType localCacheType = localPendingRequest.type;
      int[] arrayOfInt = localPendingRequest.sizes;
      if (arrayOfInt == null)
        this.workerThread = new Thread(new LoadTask(this, str, localCacheType));
      else
        this.workerThread = new Thread(new LoadSizedTask(this, str, localCacheType, arrayOfInt));
      this.workerThread.start();
    }
  }

  public static abstract interface BitmapCallback
  {
    public abstract void onBitmapLoaded(Bitmap paramBitmap, boolean paramBoolean);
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

/*
 * Runs on the thread whose Looper the handler was bound to. It delivers each worker result to
 * every callback of the matching request, recycles the posted bitmap and removes the request. It
 * then starts the next queued load, which keeps the one-worker chain going.
 */
package com.torvonix.android.common.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler
{
  final BitmapLoader owner;

  ResultHandler(BitmapLoader owner)
  {
    this.owner = owner;
  }

  public final void handleMessage(Message msg)
  {
    Bitmap bitmap = (Bitmap)msg.obj;
    String url = msg.getData().getString("url");
    // if no request matches, nothing is delivered, but the next load still starts.
    BitmapLoader.PendingRequest request = this.owner.findRequest(url);
    synchronized (this.owner.lock)
    {
      if (request != null)
      {
        if (!request.callbacks.isEmpty())
          try
          {
            for (BitmapLoader.BitmapCallback callback : request.callbacks)
            {
              // a null or recycled bitmap makes every remaining callback receive null with success
              // false.
              if ((bitmap != null) && (!bitmap.isRecycled()))
              {
                Bitmap.Config config = bitmap.getConfig();
                if (config == null)
                  config = Bitmap.Config.ARGB_8888;
                // each callback gets its own copy; the original is recycled below
                Bitmap copy = bitmap.copy(config, false);
                if (callback != null)
                  callback.onBitmapLoaded(copy, true);
                continue;
              }
              if (callback != null)
                callback.onBitmapLoaded(null, false);
            }
          }
          catch (Throwable e)
          {
            // failures in callbacks are ignored
          }
        if ((bitmap != null) && (!bitmap.isRecycled()))
          bitmap.recycle();
        this.owner.pendingRequests.remove(request);
      }
      // both start methods do nothing on an empty list, which ends the chain.
      if ((request != null) && (request.sizes != null))
        this.owner.startLoadWithSize(request.sizes);
      else
        this.owner.startLoad();
    }
  }
}

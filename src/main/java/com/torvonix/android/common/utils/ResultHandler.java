package com.torvonix.android.common.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Delivers a finished load to its callbacks, drops the request and starts the next one. This keeps
 * a single worker chained until the list is empty.
 */
final class ResultHandler extends Handler
{
  final BitmapLoader owner;

  ResultHandler(BitmapLoader paramBitmapLoader)
  {
    this.owner = paramBitmapLoader;
  }

  public final void handleMessage(Message paramMessage)
  {
    Bitmap localBitmap = (Bitmap)paramMessage.obj;
    String str = paramMessage.getData().getString("url");
    BitmapLoader.PendingRequest localPendingRequest = this.owner.findRequest(str);
    synchronized (this.owner.lock)
    {
      if (localPendingRequest != null)
      {
        // An exception in one callback ends the loop, so later callbacks of that request are not
        // called.
        if (!localPendingRequest.callbacks.isEmpty())
          try
          {
            for (BitmapLoader.BitmapCallback localBitmapCallback : localPendingRequest.callbacks)
            {
              if ((localBitmap != null) && (!localBitmap.isRecycled()))
              {
                Bitmap.Config localConfig = localBitmap.getConfig();
                // getConfig can return null; ARGB_8888 is used instead.
                if (localConfig == null)
                  localConfig = Bitmap.Config.ARGB_8888;
                // each callback gets its own copy; the original is recycled below
                Bitmap localBitmap2 = localBitmap.copy(localConfig, false);
                if (localBitmapCallback != null)
                  localBitmapCallback.onBitmapLoaded(localBitmap2, true);
                continue;
              }
              if (localBitmapCallback != null)
                localBitmapCallback.onBitmapLoaded(null, false);
            }
          }
          catch (Throwable localThrowable)
          {
            // failures in callbacks are ignored
          }
        if ((localBitmap != null) && (!localBitmap.isRecycled()))
          localBitmap.recycle();
        this.owner.pendingRequests.remove(localPendingRequest);
      }
      // Starts the next load even when no matching request was found.
      if ((localPendingRequest != null) && (localPendingRequest.sizes != null))
        this.owner.startLoadWithSize(localPendingRequest.sizes);
      else
        this.owner.startLoad();
    }
  }
}

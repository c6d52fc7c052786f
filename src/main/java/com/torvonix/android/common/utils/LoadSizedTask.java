package com.torvonix.android.common.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.torvonix.common.screen.HttpUtils;

/**
 * Like LoadTask, but the cache read uses the first two values of sizes.
 */
final class LoadSizedTask
  implements Runnable
{
  final String url;
  final BitmapLoader owner;
  final int[] sizes;
  final FileCache.CacheManager.CacheType type;

  LoadSizedTask(BitmapLoader paramBitmapLoader, String paramString, FileCache.CacheManager.CacheType paramCacheType, int[] paramArrayOfInt)
  {
    this.owner = paramBitmapLoader;
    this.url = paramString;
    this.type = paramCacheType;
    this.sizes = paramArrayOfInt;
  }

  public final void run()
  {
    // Fewer than two entries in sizes throws on the worker thread, and no result is posted.
    Bitmap localBitmap1 = this.owner.cache.get(this.url, this.type, this.sizes[0], this.sizes[1]);
    if (localBitmap1 == null)
      localBitmap1 = HttpUtils.download(this.url);
    this.owner.cache.put(this.url, localBitmap1, this.type);
    Message localMessage = new Message();
    localMessage.obj = localBitmap1;
    Bundle localBundle = new Bundle();
    localBundle.putString("url", this.url);
    localMessage.setData(localBundle);
    this.owner.handler.sendMessage(localMessage);
  }
}

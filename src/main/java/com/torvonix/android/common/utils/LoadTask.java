package com.torvonix.android.common.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.torvonix.common.screen.HttpUtils;

/**
 * Reads from the cache, otherwise downloads. The result goes to the handler, which looks the
 * request up by url.
 */
final class LoadTask
  implements Runnable
{
  final String url;
  final BitmapLoader owner;
  final FileCache.CacheManager.CacheType type;

  LoadTask(BitmapLoader paramBitmapLoader, String paramString, FileCache.CacheManager.CacheType paramCacheType)
  {
    this.owner = paramBitmapLoader;
    this.url = paramString;
    this.type = paramCacheType;
  }

  public final void run()
  {
    Bitmap localBitmap1 = this.owner.cache.get(this.url, this.type);
    if (localBitmap1 == null)
      localBitmap1 = HttpUtils.download(this.url);
    this.owner.cache.put(this.url, localBitmap1, this.type);
    Message localMessage = new Message();
    localMessage.obj = localBitmap1;
    Bundle localBundle = new Bundle();
    // The key "url" must match the one ResultHandler reads.
    localBundle.putString("url", this.url);
    localMessage.setData(localBundle);
    this.owner.handler.sendMessage(localMessage);
  }
}

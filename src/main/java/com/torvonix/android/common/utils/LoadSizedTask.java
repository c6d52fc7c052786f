/*
 * Runs on the worker thread. It asks the cache for the URL at the two requested sizes and
 * downloads the bitmap if the cache misses. It stores the result and posts a Message to the
 * owner's handler with the bitmap as obj and the URL in the bundle. ResultHandler uses that URL to
 * find the request.
 */
package com.torvonix.android.common.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.torvonix.common.screen.HttpUtils;

final class LoadSizedTask
  implements Runnable
{
  final String url;
  final BitmapLoader owner;
  final int[] sizes;
  final FileCache.CacheManager.CacheType type;

  LoadSizedTask(BitmapLoader owner, String url, FileCache.CacheManager.CacheType type, int[] sizes)
  {
    this.owner = owner;
    this.url = url;
    this.type = type;
    this.sizes = sizes;
  }

  public final void run()
  {
    // sizes must hold at least two entries; only indexes 0 and 1 are read.
    Bitmap bitmap = this.owner.cache.get(this.url, this.type, this.sizes[0], this.sizes[1]);
    if (bitmap == null)
      bitmap = HttpUtils.download(this.url);
    this.owner.cache.put(this.url, bitmap, this.type);
    Message message = new Message();
    message.obj = bitmap;
    Bundle bundle = new Bundle();
    bundle.putString("url", this.url);
    message.setData(bundle);
    this.owner.handler.sendMessage(message);
  }
}

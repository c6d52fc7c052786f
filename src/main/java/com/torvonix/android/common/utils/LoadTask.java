/*
 * Runs on the worker thread. It reads the URL's bitmap from the cache, downloading it on a miss,
 * and stores the result. It then posts it to the owner's handler with the URL under the "url" key,
 * which ResultHandler uses to find the pending request.
 */
package com.torvonix.android.common.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.torvonix.common.screen.HttpUtils;

final class LoadTask
  implements Runnable
{
  final String url;
  final BitmapLoader owner;
  final FileCache.CacheManager.CacheType type;

  LoadTask(BitmapLoader owner, String url, FileCache.CacheManager.CacheType type)
  {
    this.owner = owner;
    this.url = url;
    this.type = type;
  }

  public final void run()
  {
    Bitmap bitmap = this.owner.cache.get(this.url, this.type);
    if (bitmap == null)
      bitmap = HttpUtils.download(this.url);
    // put runs even when the download returned null.
    this.owner.cache.put(this.url, bitmap, this.type);
    Message message = new Message();
    message.obj = bitmap;
    Bundle bundle = new Bundle();
    bundle.putString("url", this.url);
    message.setData(bundle);
    this.owner.handler.sendMessage(message);
  }
}

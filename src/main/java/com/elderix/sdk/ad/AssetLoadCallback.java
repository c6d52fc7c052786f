/*
 * Adapts a bitmap-cache image request so that a resolved file is reported to the pending-ad
 * manager. onFileResolved forwards the profile id and message to markNeedCreative, while the
 * load-started and bitmap-loaded notifications are ignored.
 */
package com.elderix.sdk.ad;

import android.graphics.Bitmap;

import com.elderix.sdk.media.BitmapCache;

final class AssetLoadCallback implements BitmapCache.ImageRequest {
   final PendingAdManager owner;
   private final String url;
   private final String key;

   AssetLoadCallback(PendingAdManager manager, String url, String key) {
      this.owner = manager;
      this.url = url;
      this.key = key;
   }

   @Override
   public final void onLoadStarted() {
   }

   @Override
   public final void onFileResolved(int profileId, String message) {
      this.owner.markNeedCreative(profileId, message);
   }

   @Override
   public final void onBitmapLoaded(Bitmap bitmap) {
   }

   @Override
   public final String getKey() {
      // The key handed to the cache is the url argument; getPath returns the constructor's key
      // argument instead.
      return this.url;
   }

   @Override
   public final String getPath() {
      return this.key;
   }

   public static enum MediaOrder {
      NONE,
      IMAGE_FIRST,
      VIDEO_FIRST;
   }
}

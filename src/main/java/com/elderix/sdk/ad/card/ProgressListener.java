/*
 * Receives integer playback progress and a finish signal.
 */
package com.elderix.sdk.ad.card;

public interface ProgressListener {
   void onFinish();

   void onProgress(final int p0);
}

/*
 * Watches MediaPlayer info events for the moment the first video frame renders, then calls
 * setOverlayVisibility on the owning VideoAdView; all other events are ignored.
 */
package com.inmobi.ads;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;

final class VideoInfoListener implements MediaPlayer.OnInfoListener {
    final VideoAdView videoPlayer;

    VideoInfoListener(VideoAdView videoAdView) {
        videoPlayer = videoAdView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // The rendering-start constant exists only from JELLY_BEAN_MR1, so older devices never
        // take this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
            videoPlayer.setOverlayVisibility(8, 8);
        }
        return true;
    }
}

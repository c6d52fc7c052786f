/*
 * Routes clicks from the overlay, explore button, replay icon and close icon of a
 * NativeVideoLayout by matching the clicked view's id against the ids that layout assigns in its
 * constructor. The VideoAsset stored as the layout's player tag supplies the trackers, landing URL
 * and properties that each branch reads. Clicks are ignored below API level
 * ICE_CREAM_SANDWICH_MR1, when there is no player, or when the player has no tag. Landing-page
 * branches fire click trackers before launching an intent, while expand and close requests go to
 * the layout's listener.
 */
package com.inmobi.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.inmobi.commons.core.utilities.Logger;

import java.net.URISyntaxException;

final class NativeClickListener implements View.OnClickListener {
    final NativeVideoLayout nativeLayout;

    NativeClickListener(NativeVideoLayout nativeVideoLayout) {
        nativeLayout = nativeVideoLayout;
    }

    @Override
    public final void onClick(View view) {
        VideoAsset videoContent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (nativeLayout.videoPlayer != null) {
                // A null tag means no asset is bound to the player, and the click is dropped.
                videoContent = (VideoAsset) nativeLayout.videoPlayer.getTag();
                if (videoContent != null) {
                    switch (view.getId()) {
                        // Overlay tap: once the asset's didRequestFullScreen property is true, the
                        // tap behaves like the explore button; otherwise it asks the listener to
                        // expand the ad.
                        case -1879048193:
                            if ((boolean) videoContent.getProperties().get("didRequestFullScreen")) {
                                videoContent.fireTrackers(NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_CLICK, null);
                                String url = ((VideoAssetValue) videoContent.getValue()).getLandingUrl();
                                if (url != null && url.length() != 0 &&
                                        (url.startsWith("http://") || url.startsWith("https://"))) {
                                    try {
                                        Intent parsedIntent = Intent.parseUri(url, 0);
                                        parsedIntent.setFlags(268435456);
                                        nativeLayout.getContext().startActivity(parsedIntent);
                                    } catch (URISyntaxException e) {
                                        // do nothing
                                    } catch (ActivityNotFoundException e) {
                                        // A parse failure is swallowed silently and a missing
                                        // handler activity is only logged, so neither exception
                                        // escapes the click handler.
                                        Logger.logWithThrowable(Logger.LogLevel.DEBUG, NativeVideoLayout.TAG,
                                                "Deep linking failed for url:" + url, e);
                                    }
                                }
                            } else if (nativeLayout.listener != null) {
                                // The listener receives both the asset and the player so it can
                                // expand; with no listener set, the tap does nothing.
                                nativeLayout.listener.onExpandRequested(videoContent, nativeLayout.videoPlayer);
                            }

                            break;
                        // Explore button: the same tracker-then-open sequence as the full-screen
                        // overlay tap, without the didRequestFullScreen check.
                        case 1610612735: {
                            videoContent.fireTrackers(NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_CLICK, null);
                            String url = ((VideoAssetValue) videoContent.getValue()).getLandingUrl();
                            if (url != null && url.length() != 0 &&
                                    (url.startsWith("http://") || url.startsWith("https://"))) {
                                try {
                                    Intent parsedIntent = Intent.parseUri(url, 0);
                                    parsedIntent.setFlags(268435456);
                                    nativeLayout.getContext().startActivity(parsedIntent);
                                } catch (URISyntaxException e) {
                                    // do nothing
                                } catch (ActivityNotFoundException e) {
                                    Logger.logWithThrowable(Logger.LogLevel.DEBUG, NativeVideoLayout.TAG,
                                            "Deep linking failed for url:" + url, e);
                                }
                            }
                            break;
                        }
                        // Replay icon restarts playback on the same player.
                        case Integer.MAX_VALUE:
                            if (nativeLayout.videoPlayer != null) {
                                nativeLayout.videoPlayer.start();
                            }
                            break;
                        // Close icon: an inline placement reports which asset closed through
                        // onCloseInline, while any other placement type, or a missing
                        // placementType, gets the plain onClose. The == comparison works because
                        // enum constants are singletons.
                        case 1879048191:
                            if (nativeLayout.listener != null) {
                                if (AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE ==
                                        videoContent.getProperties().get("placementType")) {
                                    nativeLayout.listener.onCloseInline(videoContent);
                                } else {
                                    nativeLayout.listener.onClose();
                                }
                            }
                            break;
                    }
                }
            }
        }
    }
}

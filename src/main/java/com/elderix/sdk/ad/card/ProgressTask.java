/*
 * Starts the owner's current track through its click listener once a surface exists. It first
 * fires onReady if the track is already ready. Then it hands start the track index, activity,
 * spec, ad type and surface, a volume of 0 when muted or 1 otherwise, the video source, the
 * playing state, and the owner's completion, error and progress handlers. When the impression
 * callback reports done, the owner's controls and progress display are reset on the handler
 * thread.
 */
package com.elderix.sdk.ad.card;

import com.elderix.sdk.media.PlayerManager.ImpressionCallback;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.ToastTimer;

class ProgressTask implements Runnable {
    final FadeOutListener4 owner;

    ProgressTask(FadeOutListener4 fadeOutListener4) {
        this.owner = fadeOutListener4;
    }

    @Override
    public void run() {
        // Without a click listener or a surface, the run does nothing.
        if (this.owner.clickListener != null && this.owner.surface != null) {
            if (this.owner.clickListener.isReady(this.owner.trackIndex)) {
                this.owner.clickListener.onReady(this.owner.trackIndex);
            }
            AdProfile.VideoItem videoAsset = (AdProfile.VideoItem) this.owner.adSpec.get(AdProfile.AdFormat.VIDEO);
            // The source string is ToastTimer.create(owner.carousel).next() followed by the VIDEO
            // asset's source, joined by string concatenation.
            this.owner.clickListener.start(this.owner.trackIndex, this.owner.activity, this.owner.adSpec, this.owner.adType, this.owner.surface, this.owner.muted ? 0.0f : 1.0f, "" + ToastTimer.create(this.owner.carousel).next() + videoAsset.getSource(), this.owner.isPlaying(), FadeOutListener4.getCompleteHandler(this.owner), FadeOutListener4.getErrorHandler(this.owner), FadeOutListener4.getProgressHandler(this.owner), new ImpressionCallback() {
                @Override
                public void onDone() {
                    // Posting keeps the control and progress resets on the handler's thread. With
                    // no handler, nothing is reset.
                    if (ProgressTask.this.owner.handler != null) {
                        ProgressTask.this.owner.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (ProgressTask.this.owner.controls != null) {
                                        ProgressTask.this.owner.controls.reset();
                                        // Controls are restarted after the reset only when the
                                        // owner is playing, so a paused card stays still.
                                        if (ProgressTask.this.owner.isPlaying()) {
                                            ProgressTask.this.owner.controls.start();
                                        }
                                    }
                                    if (ProgressTask.this.owner.progress != null) {
                                        ProgressTask.this.owner.progress.reset();
                                    }
                                } catch (Exception e) {
                                    Logger.e(e);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}

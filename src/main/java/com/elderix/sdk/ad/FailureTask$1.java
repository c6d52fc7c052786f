/*
 * Download listener tied to one ad profile. When an asset becomes ready, it checks whether every
 * asset named in the profile's settings is downloaded; if so and the profile is not yet READY, it
 * asks the controller to load the profile. Download errors go to the controller's listener as a
 * formatted message, and the completion and progress callbacks do nothing.
 */
package com.elderix.sdk.ad;

import com.elderix.sdk.download.DownloadManager2;
import com.elderix.sdk.download.DownloadTask;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.util.DownloadChecker;
import com.elderix.sdk.util.Logger;

final class FailureTask$1 implements DownloadManager2.DownloadListener2 {
    final FailureTask owner;

    private final AdProfile profile;

    FailureTask$1(FailureTask failureTask, AdProfile ad) {
        this.owner = failureTask;
        this.profile = ad;
    }

    @Override
    public void onDownloadComplete(DownloadTask task) {
    }

    public void onDownloadProgress(DownloadTask task) {
    }

    public void onAssetReady(DownloadTask task) {
        try {
            if (DownloadChecker.isAllDownloaded(this.owner.controller.getContext(), this.profile.getSettings())) {
                // This check stops later asset callbacks for a profile that is already READY from
                // loading it again.
                if (this.profile.getStatus() != AdProfile.Status.READY) {
                    this.owner.controller.loadProfile(this.profile);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onDownloadError(DownloadTask task, int reason) {
        if (this.owner.controller.getListener() != null) {
            this.owner.controller.getListener().onError(String.format("Failed to download asset[%s] for error[%s]", new Object[]{task.getFilePath(), DownloadManager2.errorToString(reason)}));
        }
    }
}

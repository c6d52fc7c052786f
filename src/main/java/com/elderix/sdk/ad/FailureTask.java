/*
 * Holds a runnable that logs the controller's last error and then clears its pending state. Also
 * holds AdCandidate, which wraps an ad profile with a priority taken from the download media
 * order. AdCandidate exposes the profile's play, impression, click and last-shown statistics,
 * which CandidateComparator uses for ordering.
 */
package com.elderix.sdk.ad;

import android.util.Log;

import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.util.Logger;

import java.util.Comparator;

final class FailureTask implements Runnable {
    final AdManager2 controller;

    FailureTask(AdManager2 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        Log.e(Logger.tag, String.valueOf(this.controller.lastError.getMessage()));
        AdManager2.clearPending();
    }

    static class AdCandidate {
        private AdProfile ad;
        private int priority;

        public AdCandidate(AdProfile ad, DownloadPolicy.MediaOrder mediaOrder) {
            this.ad = ad;
            // Priority is fixed at construction: 1 when the ad's media kind matches the order,
            // otherwise 0; a later change of order does not update it.
            this.priority = isPreferredFor(mediaOrder) ? 1 : 0;
        }

        /**
         * A video ad is preferred only under VIDEO_FIRST and any other ad only under IMAGE_FIRST,
         * so under NONE nothing is preferred; for example, an image ad with IMAGE_FIRST gives
         * true.
         */
        private boolean isPreferredFor(DownloadPolicy.MediaOrder mediaOrder) {
            boolean z = true;
            if (AdProfile.AdTypes.isVideo(this.ad.getAdType())) {
                if (mediaOrder != DownloadPolicy.MediaOrder.VIDEO_FIRST) {
                    z = false;
                }
            } else if (mediaOrder != DownloadPolicy.MediaOrder.IMAGE_FIRST) {
                z = false;
            }
            return z;
        }

        public int getPriority() {
            return this.priority;
        }

        public int getPlayCount() {
            return this.ad.getPlayCount();
        }

        public int getImpressionCount() {
            return this.ad.getImpressionCount();
        }

        public int getClickCount() {
            return this.ad.getClickCount();
        }

        public long getLastShownTime() {
            return this.ad.getLastShownTime();
        }

        // Higher play and impression counts first, then the earlier shown time, then more clicks
        static class CandidateComparator implements Comparator<AdCandidate> {
            CandidateComparator() {
            }

            @Override
            public int compare(AdCandidate lhs, AdCandidate rhs) {
                // Returning rhs minus lhs sorts in descending order: lhs with 3 plays and rhs with
                // 7 give 7 - 3 = 4, so the candidate with 7 plays comes first.
                if (rhs.getPlayCount() != lhs.getPlayCount()) {
                    return rhs.getPlayCount() - lhs.getPlayCount();
                }
                if (rhs.getImpressionCount() != lhs.getImpressionCount()) {
                    return rhs.getImpressionCount() - lhs.getImpressionCount();
                }
                if (rhs.getLastShownTime() == lhs.getLastShownTime()) {
                    return rhs.getClickCount() - lhs.getClickCount();
                }
                // Example: with equal play and impression counts, lhs shown at 1000 and rhs at
                // 2000 give 2000 - 1000 > 0, so the result is -1 and lhs sorts first.
                return rhs.getLastShownTime() - lhs.getLastShownTime() > 0 ? -1 : 1;
            }
        }
    }
}

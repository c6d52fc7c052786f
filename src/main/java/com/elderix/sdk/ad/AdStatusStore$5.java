/*
 * Candidate filter that accepts an ad profile only when AdProfile.AdTypes does not report its ad
 * type as skipped.
 */
package com.elderix.sdk.ad;

import com.elderix.sdk.placement.AdProfile;

final class AdStatusStore$5 implements AdStatusStore.CandidateFilter {
    final AdStatusStore owner;

    AdStatusStore$5(AdStatusStore adSessionStore) {
        this.owner = adSessionStore;
    }

    @Override
    public boolean accept(AdProfile ad) {
        return !AdProfile.AdTypes.isSkipped(ad.getAdType());
    }
}

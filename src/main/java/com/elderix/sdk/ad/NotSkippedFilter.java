/*
 * Ad filter for the controller that keeps an ad profile only if AdProfile.AdTypes does not report
 * its ad type as skipped.
 */
package com.elderix.sdk.ad;

import com.elderix.sdk.placement.AdProfile;

final class NotSkippedFilter implements AdManager2.AdFilter {
    final AdManager2 controller;

    NotSkippedFilter(AdManager2 controller) {
        this.controller = controller;
    }

    @Override
    public final boolean accept(AdProfile ad) {
        return !AdProfile.AdTypes.isSkipped(ad.getAdType());
    }
}

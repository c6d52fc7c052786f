/*
 * Forwards pager events from the multi-offer delegate into one MultiOfferFragment. A page
 * selection updates its activeIndex, and once scrolling settles, the page whose index matches
 * activates and shows its ad. Close, back and deactivate events deactivate and hide that page's
 * controller.
 */
package com.elderix.sdk.ad.view;

import com.intowow.sdk.PageEventListener;

final class PageEventAdapter implements PageEventListener {
    final MultiOfferFragment host;

    PageEventAdapter(MultiOfferFragment mofragment) {
        host = mofragment;
    }

    @Override
    public final boolean onCloseAd() {
        if (host.controller != null) {
            host.controller.deactivate();
            host.controller.hide();
        }
        // After hiding the ad, this always returns false, as onBackPressed does.
        return false;
    }

    @Override
    public final boolean onBackPressed() {
        if (host.controller != null) {
            host.controller.deactivate();
            host.controller.hide();
        }
        return false;
    }

    @Override
    public final void onPageSelected(int index) {
        // Only records the selection; activation waits until the scroll state becomes idle.
        host.activeIndex = index;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // 0: scrolling has settled (idle)
        if (state == 0) {
            if (host.activeIndex == host.index && host.controller != null) {
                host.controller.activate();
                host.controller.show();
            }
        }
    }

    @Override
    public final void onActive() {
        // Do nothing
    }

    @Override
    public final void onDeactive() {
        if (host.controller != null) {
            host.controller.deactivate();
            host.controller.hide();
        }
    }
}

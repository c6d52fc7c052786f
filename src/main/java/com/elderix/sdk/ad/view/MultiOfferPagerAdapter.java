/*
 * Supplies MultiOfferFragment pages to a pager, one page for each AdProfile in a copy of the given
 * list. Each new page receives its profile JSON, placement, a generated ad key, its index and the
 * shared token in a Bundle. Created fragments are cached by index in a SoftCache, so repeated
 * requests reuse them while they remain. The placements array is read by page position, so it
 * needs at least as many entries as the ad list.
 */
package com.elderix.sdk.ad.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.app.s;
import android.view.ViewGroup;

import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.util.SoftCache;

import java.util.ArrayList;

public final class MultiOfferPagerAdapter extends q {
    private AdProfile currentAd = null;
    private String[] placements = null;
    private String token = null;
    private ArrayList<AdProfile> ads = null;

    private SoftCache<Integer, Fragment> fragments = new SoftCache<Integer, Fragment>();

    public int pageIndex = 0;

    public MultiOfferPagerAdapter(android.support.v4.app.i fm, ArrayList<AdProfile> data, String[] p, String t) {
        super(fm);

        if (data != null) {
            // Shallow copy, so adding or removing items in the caller's list does not change the
            // page count.
            ads = (ArrayList<AdProfile>) data.clone();
        } else {
            ads = new ArrayList<AdProfile>();
        }

        fragments = new SoftCache<Integer, Fragment>();
        placements = p;
        token = t;
    }

    @Override
    public final Fragment a(int index) {
        Fragment fragment = null;

        fragment = fragments.get(index);
        if (fragment == null) {
            currentAd = ads.get(index);
            fragment = new MultiOfferFragment();

            AdProfile profile = currentAd;
            String pla = placements[index];
            // The key joins the placement, the current time in milliseconds and the index. For
            // example, placement "home" at time 1000 on page 2 gives "home_1000_2", and a
            // recreated fragment gets a new key.
            String key = String.format("%s_%d_%d", pla, System.currentTimeMillis(), index);
            String tok = token;

            Bundle args = new Bundle();
            // The profile travels as its string form, which MultiOfferFragment parses back into a
            // JSONObject.
            args.putString("profile", profile.toString());
            args.putString("placement", pla);
            args.putString("adkey", key);
            args.putInt("index", index);
            args.putString("token", tok);
            fragment.e(args);

            fragments.put(index, fragment);
        }

        return fragment;
    }

    @Override
    public final void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);

        s trans = ((Fragment) object).k().a();
        trans.b((Fragment) object);
        trans.c();
    }

    @Override
    public final int b(Object object) {
        // -2: position none, pages are always recreated
        return -2;
    }

    @Override
    public final int c() {
        // Page count equals the size of the copied list, which is zero when the adapter is built
        // with null data.
        return ads.size();
    }
}

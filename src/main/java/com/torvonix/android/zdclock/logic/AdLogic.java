package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.Ad2;

public interface AdLogic {
    /**
     * update refreshes the data, and getAd returns an ad.
     */
    void update();

    Ad2 getAd();
}

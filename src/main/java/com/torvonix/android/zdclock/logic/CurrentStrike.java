package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.Ad2;

public interface CurrentStrike {
    /**
     * restoreStrike refreshes the data, and getCurrentStrike returns an ad.
     */
    Ad2 getCurrentStrike();

    void restoreStrike();
}

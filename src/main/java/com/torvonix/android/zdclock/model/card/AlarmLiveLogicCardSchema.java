/*
 * Live-content card fixed to type 1000 (CARD_TYPE_ALARM_LIVE_LOGIC), position 0 and no bottom
 * padding, holding a DetailContent that stays null until its setter is called.
 */
package com.torvonix.android.zdclock.model.card;

import com.torvonix.android.zdclock.model.clock.DetailContent;

public class AlarmLiveLogicCardSchema extends CardSchema {
    private DetailContent mLiveContentDetails;

    public AlarmLiveLogicCardSchema() {
        setType(1000);
        this.position = 0;
        this.isPaddingBottom = false;
    }

    public DetailContent getmLiveContentDetails() {
        return mLiveContentDetails;
    }

    public void setmLiveContentDetails(DetailContent mLiveContentDetails) {
        this.mLiveContentDetails = mLiveContentDetails;
    }
}

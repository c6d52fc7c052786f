/*
 * Card of type 1003 built without JSON. The constructor marks it available, at position 1 with no
 * bottom padding, and the caller fills in two picture cards and a detail content through the
 * setters.
 */
package com.torvonix.android.zdclock.model.card;

import com.torvonix.android.zdclock.model.clock.DetailContent;

/**
 * 双图卡片
 */
public class TitleNotesCardSchema extends CardSchema {

    /**
     * Null until setmCard1 is called; the same holds for mCard2 and mLiveContentDetails with their
     * setters.
     */
    private ZdAdAllPicCardSchema mCard1;

    private ZdAdAllPicCardSchema mCard2;

    private DetailContent mLiveContentDetails;

    public TitleNotesCardSchema() {
        setType(1003);
        isAvalable = true;
        isPaddingBottom = false;
        position = 1;
    }

    public ZdAdAllPicCardSchema getmCard1() {
        return mCard1;
    }

    public void setmCard1(ZdAdAllPicCardSchema mCard1) {
        this.mCard1 = mCard1;
    }

    public ZdAdAllPicCardSchema getmCard2() {
        return mCard2;
    }

    public void setmCard2(ZdAdAllPicCardSchema mCard2) {
        this.mCard2 = mCard2;
    }

    public DetailContent getmLiveContentDetails() {
        return mLiveContentDetails;
    }

    public void setmLiveContentDetails(DetailContent mLiveContentDetails) {
        this.mLiveContentDetails = mLiveContentDetails;
    }
}

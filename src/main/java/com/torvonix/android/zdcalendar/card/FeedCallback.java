/*
 * Receives the results of a feed request made for a card. Errors are only logged. A non-empty list
 * is passed to the listener after the sdk id is logged.
 */
package com.torvonix.android.zdcalendar.card;

import android.util.Log;

import com.cn.valderel.b.a.a_2;
import com.cn.valderel.b.b.b_2;

import java.util.List;

final class FeedCallback implements b_2 {

    private final BaseCard card;
    private final String sdkId;
    private final FeedListener listener;

    FeedCallback(BaseCard card, String sdkId, FeedListener listener) {
        this.card = card;
        this.sdkId = sdkId;
        this.listener = listener;
    }

    @Override
    public void a(String error) {
        Log.e("ZDCal:D:BaseCard", error);
    }

    @Override
    public void a(List<a_2> list) {
        Log.v("ZDCal:D:BaseCard", "feed sdk id : " + sdkId);
        // A null or empty list, or a missing listener, ends here without any call.
        if (list != null && list.size() > 0 && listener != null) {
            listener.onFeedLoaded(list);
        }
    }

}

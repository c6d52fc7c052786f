/*
 * Receives the list of feed ads loaded for a card.
 */
package com.torvonix.android.zdcalendar.card;

import com.cn.valderel.b.a.a_2;

import java.util.List;

public interface FeedListener {
    void onFeedLoaded(List<a_2> ad);
}

package com.torvonix.android.zdcalendar.live.callback;

import com.torvonix.android.zdcalendar.live.data.CardInfo;

import java.util.List;

/**
 * Receives the recommend cards loaded for a clock: code 1 with the cards, 2 when the request
 * failed, -1 when there was nothing to ask for.
 */
public interface DataCallback {
    void onResult(int code, List<CardInfo> items);
}

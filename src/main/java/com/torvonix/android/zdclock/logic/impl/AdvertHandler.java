/*
 * Moves advert results from worker threads onto the thread whose Looper was current when the
 * owning AdvertManager was built, and hands them to the owner's current listener there.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.torvonix.android.zdclock.model.weather.CardInfo;

final class AdvertHandler extends Handler {
    final AdvertManager owner;

    AdvertHandler(AdvertManager owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Message codes used by the fetch tasks and deliverAdverts: 1 carries a map of adverts in
        // obj, and 0 is sent without a payload.
        switch (msg.what) {
            case 0:
                if (owner.listener != null) {
                }
                break;

            case 1:
                // The raw Map cast succeeds for any Map; the unchecked cast to HashMap in the call
                // throws ClassCastException if obj is a Map of another class.
                Map map = (Map) msg.obj;
                if (owner.listener != null && map != null) {
                    owner.listener
                            .onAdvertsLoaded((HashMap<Integer, List<CardInfo>>) map);
                }
                break;
        }
    }
}

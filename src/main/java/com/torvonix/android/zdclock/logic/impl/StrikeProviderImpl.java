/*
 * Fetches a menu group for a genre through StarFetcher and, when the result is non-null, sets that
 * genre as its group name. A single instance keeps the context given when it was first created.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.logic.StrikeProvider;
import com.torvonix.android.zdclock.model.MenuGroup;
import com.torvonix.android.zdclock.request.StarFetcher;

public final class StrikeProviderImpl implements StrikeProvider {

    private static StrikeProvider instance =  null;

    public static StrikeProvider getInstance(Context context) {
        if (instance == null) {
            instance = new StrikeProviderImpl(context);
        }

        return instance;
    }

    private Context context;

    private StrikeProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public MenuGroup getStrike(String genre) {

        MenuGroup group = StarFetcher.fetchBirthdayStar(context, genre);

        if (group != null) {
            // The genre overwrites whatever group name the fetch returned.
            group.setGroupName(genre);
        }

        return group;
    }
    
}

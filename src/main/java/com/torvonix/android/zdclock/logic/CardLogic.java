package com.torvonix.android.zdclock.logic;

import android.content.Context;

import com.torvonix.android.zdclock.model.CardLayout;
import com.torvonix.android.zdclock.model.card.CardRequest;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.lib.common.util.DataLoader;

import java.util.ArrayList;

/**
 * Gives card schemas and card layouts, either directly or through loader callbacks.
 */
public interface CardLogic {

    ArrayList<CardSchema> getCardSchemas(Context context, String region);

    /**
     * The filter value is passed on with the callback request.
     */
    void loadCardSchemas(Context context, DataLoader.Callback<ArrayList<CardSchema>> callback, int filter);

    void loadCard(Context context, CardRequest request, DataLoader.Callback<CardLayout> callback, int filter);

    CardLayout getCard(Context context, String request, CardSchema schema);

}

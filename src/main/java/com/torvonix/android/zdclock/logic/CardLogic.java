/*
 * Contract for card data: parsing card JSON into schemas or a CardLayout, and loading schemas or a
 * layout for a cid. Loaded results arrive through a RequestConfig.Callback rather than as return
 * values, and parseCards also takes a previously parsed schema.
 */
package com.torvonix.android.zdclock.logic;

import android.content.Context;

import com.torvonix.android.zdclock.model.CardLayout;
import com.torvonix.android.zdclock.model.card.CardRequest;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.common.screen.RequestConfig;

import java.util.ArrayList;

public interface CardLogic {

    ArrayList<CardSchema> parseCardSchemas(Context context, String cardJson);

    void loadCards(Context context, RequestConfig.Callback<ArrayList<CardSchema>> callback, int cid);

    void loadCardsByRequest(Context context, CardRequest cardRequest, RequestConfig.Callback<CardLayout> callBack, int cid);

    CardLayout parseCards(Context context, String cardJson, CardSchema preSchema);

}

/*
 * Request callback that turns a card-feed response into card schemas and places them in the
 * fragment. parseResponse runs first: it records from the response whether the note list needs a
 * full reload and parses the schema list. onResult then stores the list in the fragment and pulls
 * icon cards and two positioned picture-ad cards out into their own views. It shows the remaining
 * cards, resets the note list if a reload was flagged, and ends the list's loading state.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.card.AdBannerCard;
import com.torvonix.android.zdcalendar.util.CardJumpHelper;
import com.torvonix.android.zdclock.logic.impl.CardLogicImpl;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdAllPicCardSchema;
import com.torvonix.common.screen.RequestConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

final class CardLoadCallback implements RequestConfig.Callback {

    final MonthlyCalendarFragment fragment;
    /**
     * Set by parseResponse and read in onResult, so it carries state between the two calls of one
     * request.
     */
    boolean needsReload;

    CardLoadCallback(MonthlyCalendarFragment frag) {
        fragment = frag;
        needsReload = false;
    }

    @Override
    public final Serializable parseResponse(String response) {
        needsReload = fragment.parseNextId(response);
        return CardLogicImpl.getInstance(fragment.appContext)
            .parseCardSchemas(fragment.appContext, response);
    }

    @Override
    public final void onStart() { }

    @Override
    public final void onResult(int state, Serializable ser) {
        // A null result leaves the fragment's cards and the note list's loading state untouched.
        ArrayList<CardSchema> schemas = (ArrayList<CardSchema>) ser;
        if (schemas == null)
            return;

        // The fragment keeps this same list object, so removals in the loop below also drop those
        // cards from fragment.cardSchemas before showCards runs.
        fragment.cardSchemas = schemas;

        CardSchema schema;
        for (Iterator<CardSchema> iterator = schemas.iterator(); iterator
            .hasNext();) {
            schema = iterator.next();

            // A type 32 card swaps the full view for the icon card. If there are several, each
            // sets the schema in turn, so the last one wins.
            if (schema.getType() == 32) {
                fragment.iconCard.setVisibility(View.VISIBLE);
                fragment.fullView.setVisibility(View.GONE);
                fragment.iconCard.setSchema(schema);

                iterator.remove();
                continue;
            }

            // Type 30 picture ads with position id 3 or 4 become banner cards at the top or bottom
            // of the note adapter. Other position ids stay in the list for showCards.
            if (schema.getType() == 30
                && schema instanceof ZdAdAllPicCardSchema) {

                // position 3 goes to the top of the note list, position 4 to its bottom
                ZdAdAllPicCardSchema picSchema = (ZdAdAllPicCardSchema) schema;
                if (picSchema.getPosId() == 3) {
                    picSchema.isPaddingBottom = false;
                    AdBannerCard card = (AdBannerCard) CardJumpHelper
                        .createCard(fragment.getActivity(), schema);
                    card.hideDivider();
                    card.markReportPending();

                    MonthlyCalendarFragment.NoteListAdapter adapter = fragment.getNoteAdapter();
                    adapter.setTopAd(card);
                    adapter.notifyDataSetChanged();

                    iterator.remove();

                } else if (picSchema.getPosId() == 4) {
                    picSchema.isPaddingBottom = false;
                    AdBannerCard card = (AdBannerCard) CardJumpHelper
                        .createCard(fragment.getActivity(), schema);
                    card.hideDivider();
                    card.markReportPending();

                    MonthlyCalendarFragment.NoteListAdapter adapter = fragment.getNoteAdapter();
                    adapter.setBottomAd(card);
                    adapter.notifyDataSetChanged();

                    iterator.remove();
                }
            }
        }

        fragment.showCards();

        // Items are reset only when parseResponse flagged a reload. The flag is passed on either
        // way before loading is finished.
        if (needsReload) {
            fragment.noteList.resetItems();
        }

        fragment.noteList.setFullReload(needsReload);
        fragment.noteList.finishLoading();
    }
};

/*
 * Drives one paged card request for the live clock detail screen. parseResponse turns the raw
 * response into a CardLayout and passes along the last card already in the list. onStart and
 * onResult bracket the request with the activity's loadingMore flag. On page 0, slots 1 and 2 are
 * overwritten with the notes and background cards and ad entries are appended. Each successful
 * page then appends its own cards and takes the next pageIndex from the layout type. A nonzero
 * result code puts an empty background card in slot 2 and marks every card as not local.
 */
package com.torvonix.android.zdcalendar.live;

import com.tencent.mm.sdk.platformtools.Log;
import com.torvonix.android.zdclock.logic.impl.CardLogicImpl;
import com.torvonix.android.zdclock.model.CardLayout;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.card.ClockBgCardSchema;
import com.torvonix.android.zdclock.model.card.TitleNotesCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdListCardSchema;
import com.torvonix.common.screen.RequestConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

final class ClockDetailCardListener implements RequestConfig.Callback<CardLayout> {
    final LiveClockDetailActivity activity;

    ClockDetailCardListener(LiveClockDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final CardLayout parseResponse(String response) {
        CardSchema card = null;
        // A null or empty card list passes null as the previous card to the parser.
        if (this.activity.cards != null && this.activity.cards.size() != 0) {
            card = this.activity.cards.get(this.activity.cards.size() - 1);
        }

        return CardLogicImpl.getInstance(this.activity.getApplicationContext()).parseCards(this.activity.getApplicationContext(), response, card);
    }

    @Override
    public final void onStart() {
        // Set before the request runs; onResult clears it first, on every path.
        this.activity.loadingMore = true;
    }

    @Override
    public final void onResult(int resultCode, CardLayout cardLayout) {
        this.activity.loadingMore = false;
        if (cardLayout != null) {
            if (resultCode == 0 && cardLayout != null) {
                ArrayList<CardSchema> cards = cardLayout.getCards();

                TitleNotesCardSchema notesCardSchema = cardLayout.getTitleNotes();
                if (notesCardSchema != null) {
                    // Attaches the activity's current live content to the notes card before it is
                    // placed.
                    notesCardSchema.setmLiveContentDetails(this.activity.liveContent);
                }

                ClockBgCardSchema bgCardSchema = cardLayout.getClockBg();

                ZdAdListCardSchema adCardSchema = cardLayout.getAdList();

                // Only page 0 fills the fixed slots. set(1) and set(2) need cards to already hold
                // at least three entries, or List.set throws IndexOutOfBoundsException.
                if (this.activity.pageIndex == 0) {
                    if (notesCardSchema != null) {
                        this.activity.cards.set(1, notesCardSchema);
                    }

                    if (bgCardSchema != null) {
                        bgCardSchema.isChanged = true;
                        bgCardSchema.setShouldLoad(true);
                        this.activity.cards.set(2, bgCardSchema);
                    } else {
                        // With no background in the response, slot 2 still gets an empty schema
                        // flagged to load, so on page 0 that slot is always replaced.
                        ClockBgCardSchema emptySchema = new ClockBgCardSchema(null, null);
                        emptySchema.setShouldLoad(true);
                        this.activity.cards.set(2, emptySchema);
                    }

                    // Ad entries are appended after the existing cards and before this page's
                    // regular cards, which are added below.
                    if (adCardSchema != null) {
                        adCardSchema.isChanged = true;
                        if (activity.cards.size() <= 3) {
                            this.activity.cards.addAll(adCardSchema.getSchemaList());
                        } else {
                            this.activity.cards.addAll(adCardSchema.getSchemaList());
                        }
                    }
                }

                // The layout type doubles as the next page index. For example, 1 makes the next
                // result skip the page-0 slot filling, and -1 ends paging.
                this.activity.pageIndex = cardLayout.getLayoutType();
                // -1 means there are no further pages to load
                if (this.activity.pageIndex == -1) {
                    this.activity.listView.onRefreshComplete();
                    // After the last page the list is left with no scroll listener.
                    this.activity.listView.setOnScrollListener(null);
                } else {
                    this.activity.listView.onRefreshComplete();
                }

                // Regular cards always go at the end of the list, and the adapter is notified only
                // when the layout has a card list.
                if (cards != null) {
                    this.activity.cards.addAll(cards);
                    this.activity.cardAdapter.notifyDataSetChanged();
                    Log.d("test_local", "next_id:" + this.activity.pageIndex);
                }

                if (this.activity.pendingLoad) {
                }
            } else {
                // Nonzero result code. Slot 2 is replaced as on page 0, with the same need for at
                // least three cards.
                ClockBgCardSchema emptySchema = new ClockBgCardSchema(null, null);
                emptySchema.setShouldLoad(true);
                this.activity.cards.set(2, emptySchema);
                Iterator<CardSchema> iterator = this.activity.cards.iterator();
                while (iterator.hasNext()) {
                    // Clears the local flag on every card currently in the list.
                    iterator.next().setLocal(false);
                }

                this.activity.cardAdapter.notifyDataSetChanged();
                this.activity.listView.onRefreshComplete();
            }
        } else {
            // A null layout only ends the refresh indicator; cards and pageIndex stay unchanged.
            this.activity.listView.onRefreshComplete();
        }
    }
}

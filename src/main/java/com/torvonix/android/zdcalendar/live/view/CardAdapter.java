/*
 * Binds a list of CardSchema entries to card views for an AdapterView and records which positions
 * have already been shown once. getView builds a card through CardFactory only when no recycled
 * view is passed in. It then binds the clock and schema, and on the first showing of a non-local
 * position it records that position, marks the schema as needing more reporting and tells the card
 * it became visible. resetReportState empties that record so every position counts as new again.
 * setViewMode sets the id handed to each card on its next bind.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvonix.android.zdcalendar.card.BaseCard;
import com.torvonix.android.zdcalendar.card.CardFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class CardAdapter extends BaseAdapter {

    private List<CardSchema> cardSchemas;

    private Context context;

    private Clock clock;

    /**
     * Positions already counted as shown. They are checked with contains, so each position is
     * recorded at most once until resetReportState.
     */
    private List<Integer> reportedPositions;

    /**
     * Passed to every card through setCardId on each getView.
     */
    private int cardId = 2;

    public CardAdapter(final Context context, final List<CardSchema> cardSchemaList, final Clock clock) {
        cardSchemas = cardSchemaList;
        this.context = context;
        this.clock = clock;
        reportedPositions = new ArrayList<Integer>();
    }

    /**
     * Clears both the adapter's record and each schema's element positions, so the next getView of
     * any non-local row takes the first-showing path again.
     */
    public final void resetReportState() {
        reportedPositions.clear();
        if (StringUtils.isNotEmpty(cardSchemas)) {
            for (CardSchema cardSchema : cardSchemas) {
                cardSchema.clearElementPosition();
            }
        }
    }

    public final void setViewMode(final int cardId) {
        this.cardId = cardId;
    }

    private CardSchema getCardSchema(final int position) {
        return cardSchemas.get(position);
    }

    @Override
    public final int getCount() {
        if (cardSchemas == null) {
            return 0;
        } else {
            return cardSchemas.size();
        }
    }

    @Override
    public final Object getItem(final int position) {
        return getCardSchema(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Ids equal positions, so an id does not stay with its schema when the list changes.
        return position;
    }
    
    @Override
    public final int getItemViewType(final int position) {
        // Android requires this to lie in 0 to getViewTypeCount() - 1, so every schema type must
        // fall in 0..1006.
        return getCardSchema(position).getType();
    }

    @Override
    public final int getViewTypeCount() {
        return 1007;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        CardSchema schema = getCardSchema(position);
        View view = convertView;
        if (view == null) {
            // A passed-in convertView is reused as is; the list only offers views of the same item
            // type, and the cast below needs CardFactory to return a BaseCard.
            view = CardFactory.createCard(context, schema);
        }
        boolean isReported = true;
        BaseCard card = (BaseCard) view;

        //item的出现算可曝光过
        if (!reportedPositions.contains(position) && !schema.isLocal()) {
            reportedPositions.add(position);
            isReported = false;
            schema.setmIsNeedReportMore(true);
            card.onVisibilityChanged(true);
        } else {
            schema.setLocal(false);
            card.onVisibilityChanged(false);
        }
        // The card id and data are set on every bind, because a recycled card may still hold
        // another row's values.
        card.setCardId(cardId);
        card.setData(clock, schema);
        // Runs only on the pass that first recorded this position, after setData, so the card
        // already holds this schema.
        if (!isReported) {
            card.onClickCard();
        }

        return view;
    }
}

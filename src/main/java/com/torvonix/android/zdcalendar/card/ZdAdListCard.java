/*
 * Fills a DynamicLinearLayout with one child ad card for each schema in a ZdAdListCardSchema's
 * list, choosing the card class by type code. The constructors inflate the layout and attach the
 * adapter once. onBindData takes the schema list and drops the layout's cached views when the
 * schema is flagged as changed. onInitView shows or hides the divider and notifies the adapter,
 * whose getView builds or reuses children and binds each one to its schema.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdListCardSchema;

import java.util.ArrayList;
import java.util.List;

public class ZdAdListCard extends BaseCard {
    private List<CardSchema> cards;
    private CardListAdapter adapter;
    private View divider;

    public ZdAdListCard(Context context) {
        super(context);
        initViews();
    }

    public ZdAdListCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflateLayout(R.layout.zd_ad_card_list);
        setBackgroundColor(getContext().getResources().getColor(R.color.white));
        divider = findViewById(R.id.divider);
        DynamicLinearLayout dynamicLayout = (DynamicLinearLayout) findViewById(R.id.container);
        adapter = new CardListAdapter();
        dynamicLayout.setAdapter(adapter);
    }

    @Override
    protected final void onBindData() {
        if (schema != null) {
            // The flag is cleared right after the cached views are dropped, so one change clears
            // them only once.
            if (this.schema.isChanged) {
                DynamicLinearLayout dynamicLayout = (DynamicLinearLayout) findViewById(R.id.container);
                dynamicLayout.views.clear();
                this.schema.isChanged = false;
            }
            // Raw cast to ArrayList: the returned list must be an ArrayList, or this line throws
            // ClassCastException.
            this.cards = (ArrayList) ((ZdAdListCardSchema) schema).getSchemaList();
        }
    }

    @Override
    protected final void onBindEmpty() {
    }

    @Override
    protected final void onInitView() {
        if (this.schema != null && this.schema.isPaddingBottom) {
            this.divider.setVisibility(View.VISIBLE);
        } else {
            this.divider.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }

    @Override
    public final void onClickCard() {
    }

    private final class CardListAdapter extends CardAdapter {
        @Override
        public final int getCount() {
            // An unbound or null list yields no children instead of failing.
            return cards == null ? 0 : cards.size();
        }

        @Override
        public final View getView(int position, View convertView) {
            CardSchema schema = cards.get(position);
            View view = convertView;
            BaseCard card = null;
            // New cards are built only when no convertView is given. A given view is reused as it
            // is and only rebound below, whatever its type.
            if (convertView == null) {
                // Type codes 30, 31, 7 and 9 map to the four ad card classes. Any other code
                // leaves both card and view null.
                switch (schema.getType()) {
                    case 30:
                        card = new ZdAdAllPicCard(ZdAdListCard.this.getContext());
                        view = card;
                        break;
                    case 31:
                        card = new ZdAdLinkJumpCard(ZdAdListCard.this.getContext());
                        view = card;
                        break;
                    case 7:
                        card = new ZdAdDefaultLinkCard(ZdAdListCard.this.getContext());
                        view = card;
                        break;
                    case 9:
                        card = new ZdAdDownloadLinkCard(ZdAdListCard.this.getContext());
                        view = card;
                        break;
                }
                if (view != null) {
                    // Each child takes the list card's id, so child reports go out under that id.
                    card.setCardId(ZdAdListCard.this.cardId);
                }
            }
            if (view == null) {
                // An unknown type code builds no child; DynamicLinearLayout skips a null view.
                return null;
            }
            ((BaseCard) view).setData(event, schema);
            // Each child's display report is its onClickCard, sent only for positions where
            // excludeElementPosition returns true. For a ZdAdAllPicCard child that call is empty,
            // so its display is reported from its own image load instead.
            if (ZdAdListCard.this.schema.excludeElementPosition(position)) {
                ((BaseCard) view).onClickCard();
            }
            return view;
        }
    }
}

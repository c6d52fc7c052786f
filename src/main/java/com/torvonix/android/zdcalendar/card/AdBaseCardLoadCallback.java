/*
 * Shows the card, its layout, the optional action bar and, if padding is on, the bottom container
 * once a feed load finishes. It then turns the first loaded ad into an item, appends it to the
 * card's list, refreshes the adapter and shares the list with the schema.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

import com.torvonix.android.zdclock.model.card.AdBaseCardSchema;
import com.torvonix.android.zdclock.model.card.ItemSchema;

import java.util.ArrayList;
import java.util.List;

final class AdBaseCardLoadCallback implements FeedListener {
	final AdBaseCard card;
	final CardViewActionBar actionBar;
	final DynamicLinearLayout layout;
	final View moreContainer;
	final CardAdapter adapter;

	AdBaseCardLoadCallback (AdBaseCard card, CardViewActionBar actionBar, DynamicLinearLayout layout,
							View moreContainer, CardAdapter adapter) {
		this.card = card;
		this.actionBar = actionBar;
		this.layout = layout;
		this.moreContainer = moreContainer;
		this.adapter = adapter;
	}

	@Override
	public final void onFeedLoaded(List<com.cn.valderel.b.a.a_2> ads) {
		if (card.items == null) {
			card.items = new ArrayList<ItemSchema>();
		}
		if (actionBar != null) {
			actionBar.setVisibility(View.VISIBLE);
		}

		card.setVisibility(View.VISIBLE);
		layout.setVisibility(View.VISIBLE);
		if (card.schema.isPaddingBottom) {
			moreContainer.setVisibility(View.VISIBLE);
		}
		card.adLoaded = true;
		// Only ads.get(0) is used, so each callback adds at most one item.
		card.items.add(ItemSchema.fromJHSDKAd(card.jhsdkId, ads.get(0)));
		adapter.notifyDataChanged();
		((AdBaseCardSchema) card.schema).mItems = card.items;
	}
}

/*
 * Handles a finished native ad load. It shows the card's layout, the action bar only when the card
 * has a title, and the bottom container when the schema asks for padding. It then turns every
 * returned ad into an item, appends them, and redraws the card and its rows.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.torvonix.android.common.utils.LogUtils;
import com.torvonix.android.zdcalendar.util.NativeAdCallback;
import com.torvonix.android.zdclock.model.card.AdBaseCardSchema;
import com.torvonix.android.zdclock.model.card.ItemSchema;
import com.torvonix.android.zdclock.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

final class GdtAdLoadCallback implements NativeAdCallback {
	final AdBaseCard card;
	final CardViewActionBar actionBar;
	final DynamicLinearLayout layout;
	final View moreContainer;
	final CardAdapter adapter;

	GdtAdLoadCallback (AdBaseCard card, CardViewActionBar actionBar, DynamicLinearLayout layout,
							View moreContainer, CardAdapter adapter) {
		this.card = card;
		this.actionBar = actionBar;
		this.layout = layout;
		this.moreContainer = moreContainer;
		this.adapter = adapter;
	}

	@Override
	public final void onAdsLoaded(List<NativeADDataRef> ads) {
		if (card.items == null) {
			card.items = new ArrayList<ItemSchema>();
		}
		if (actionBar != null && StringUtil2.isNotEmpty(card.title)) {
			actionBar.setVisibility(View.VISIBLE);
		}
		LogUtils.logf("load gdt sdk complete");
		layout.setVisibility(View.VISIBLE);
		if (card.schema.isPaddingBottom) {
			moreContainer.setVisibility(View.VISIBLE);
		}
		card.adLoaded = true;
		// Every ad in the list becomes an item, appended in the order given.
		for (NativeADDataRef ad : ads) {
			card.items.add(ItemSchema.fromGDTSDKAd(ad));
		}
		card.invalidate();
		adapter.notifyDataChanged();
		// The schema's type is checked before the cast; for any other schema type the items stay
		// only on the card.
		if (card.schema instanceof AdBaseCardSchema) {
			((AdBaseCardSchema) card.schema).mItems = card.items;
		}
	}
}

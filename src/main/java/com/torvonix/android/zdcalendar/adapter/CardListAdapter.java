/*
 * Hands prepared card views to CardAdapter, where each card is itself the view for its position.
 * onDataChanged detaches every card and drops the list.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.view.View;

import com.torvonix.android.zdcalendar.card.BaseCard;
import com.torvonix.android.zdcalendar.card.CardAdapter;

import java.util.List;

public final class CardListAdapter extends CardAdapter {
    
    private List<BaseCard> cards;
    
    public CardListAdapter(List<BaseCard> cards) {
    	this.cards = cards;
    }
    
	@Override
	public final int getCount() {
		return cards.size();
	}

	@Override
	public final View getView(int position, View convertView) {
		if (convertView == null) {
			// With no recycled view, the card at that position is returned; a given view is passed
			// back unchanged.
			return cards.get(position);
		}else{
			return convertView;
		}
	}
    
    public final void setCards(List<BaseCard> cards) {
    	this.cards = cards;
    }

	@Override
	public final void onDataChanged() {
		if(cards != null){
			for (BaseCard card : cards) {
				card.onDetach();
			}
			// After this the list is null, so setCards must supply a new list before getCount is
			// called again.
			cards = null;
		}
	}
}

/*
 * Adapts a list of recommendation cards to list rows and filters the incoming list before anything
 * is shown. The constructor trims the caller's list in place by locale-dependent allowed types and
 * an optional single tail removal. It then copies the items not of type 5 into visibleItems, whose
 * size is the row count. Each row holds four card views; getView shows only the one matching the
 * item's type and hands it the item and mode.
 */
package com.torvonix.android.zdcalendar.live.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.ListBaseAdapter;
import com.torvonix.android.zdcalendar.live.data.AppCardInfo;
import com.torvonix.android.zdcalendar.live.data.CardInfo;
import com.torvonix.android.zdcalendar.live.data.MultiUrlInfo;
import com.torvonix.android.zdcalendar.live.util.LiveUtils;
import com.torvonix.android.zdcalendar.live.view.AbsInfoCardView;
import com.torvonix.android.zdcalendar.live.view.AbsRecommendInfoCardView;
import com.torvonix.android.zdcalendar.live.view.ClockNoteCardView;
import com.torvonix.android.zdcalendar.live.view.NewVedioInfoCardView;
import com.torvonix.android.zdcalendar.live.view.RecommendDetailCardView;
import com.torvonix.android.zdcalendar.live.view.VedioInfoCardView;

import java.util.ArrayList;
import java.util.List;

public final class CardListAdapter extends ListBaseAdapter {
	
	private String sourceTag;

	private List<AbsRecommendInfoCardView> cards = new ArrayList<AbsRecommendInfoCardView>();
	private boolean fixedTop = false;
	private boolean fixedBottom = false;
	private boolean loading = false;
	/**
	 * Slot order here must match the holder's cardViews indices and the type-to-slot switch in
	 * getView.
	 */
	private int[] cardViewIds = new int[] {
			R.id.vedio, R.id.new_vedio, R.id.recommend_detail_item, R.id.clock_note_item
	};
	private boolean[] cardEnabled = new boolean[] {
			true, true, true, true, true, true, true, true, true, true, true, true
	};
	private int mode = -1;
	private boolean trimmed = false;
	private boolean updated = false;

	private List<CardInfo> visibleItems = new ArrayList<CardInfo>(5);

	private List<Integer> allowedTypes = new ArrayList<Integer>(8);

	private AdapterOwner owner = new AdapterOwnerRef(CardListAdapter.this);

	private Context mContext;

	private AbsInfoCardView.TextCallback listener;

	public CardListAdapter(Context context, List<CardInfo> data, int mode, AbsInfoCardView.TextCallback l) {
		super(context, data);
		this.mContext = context;
		this.listener = l;
		// mContext must already be set here, because the locale check in filterTypes reads it.
		filterTypes(data);
		if (data != null) {
			for (CardInfo item : data) {
				if (item.getType() != 5) {
					visibleItems.add(item);
				}
			}
		}
		this.mode = mode;
	}
	
	private CardInfo getInfoAt(int pos) {
		return ((CardInfo)super.getItem(pos));
	}
	
	/**
	 * Removes each non-null item whose type is not allowed, walking from the end so that removals
	 * do not shift items still to be visited.
	 */
	private void filterTypes(List<CardInfo> data) {
		if(data == null || data.isEmpty()) {
			return;
		}
		
		// The allowed types are chosen once per adapter: only type 0 outside the China locale,
		// otherwise types 7, 9, 17 and 18.
		if (allowedTypes.isEmpty()) {
			if (!LiveUtils.isChinaLocale(mContext)) {
				allowedTypes.add(0); 
			} else {
				allowedTypes.add(7);
				allowedTypes.add(9);
				allowedTypes.add(17);
				allowedTypes.add(18);
			} 
		}
		
		int i = data.size() - 1;
		boolean isTrim = false;
		for (; i >= 0;i--) {
			CardInfo item = data.get(i);
			if (item != null) {
				int type = item.getType();
				if (!allowedTypes.contains(type)) {
					data.remove(item);
				}
				// 首个 btntype 为 3 的卡片会使列表末项被移除一次
				else if (type == 7) {
					// The walk runs backwards, so the trigger is the highest-indexed such card.
					// Example: [7 with btntype 3, 9, 17, 18] reaches index 0 last and drops the
					// 18, leaving three items; a lone such card removes itself.
					if (((MultiUrlInfo)item).getBtnType() == 3 && !isTrim) {
						data.remove(data.size() - 1);
						isTrim = true;
					}
				}
				else if (type == 9) {
					if (((AppCardInfo)item).getBtnType() == 3 && !isTrim) {
						data.remove(data.size() - 1);
						isTrim = true;
					}
				}
			}
		}
	}
	
	/**
	 * Counts visibleItems, while getItem reads the base adapter's list at the same position.
	 */
	@Override
	public final int getCount() {
		return visibleItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return getInfoAt(position);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder holder = null;
		// A fresh row inflates all four card views once and caches them in a holder on the view's
		// tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.clock_more_view, null);
			holder = new CardViewHolder();
			holder.cardViews[0] = (VedioInfoCardView) convertView.findViewById(cardViewIds[0]);
			holder.cardViews[1] = (NewVedioInfoCardView) convertView.findViewById(cardViewIds[1]);
			holder.cardViews[2] = (RecommendDetailCardView) convertView.findViewById(cardViewIds[2]);
			holder.cardViews[3] = (ClockNoteCardView) convertView.findViewById(cardViewIds[3]);
			if (listener != null) {
				for (int i = 0; i < 4; i++) {
					holder.cardViews[i].setListener(listener);
				}
			}
			convertView.setTag(holder);
		} else {
			holder = ((CardViewHolder) (convertView.getTag()));
		}

		AbsRecommendInfoCardView cardView = null;
		CardInfo item = getInfoAt(position);
		if (holder != null) {
			if (holder != null) {
				// Every slot is hidden first, so a recycled row does not keep showing the previous
				// item's card.
				for (AbsRecommendInfoCardView view : holder.cardViews) {
					if (view != null)
						view.setVisibility(View.GONE);

				}
			}
			if (holder != null && item != null && item.getType() != -1) {
				int index = -1;
				// Types 7, 9, 17 and 18 map to slots 0 to 3; any other type leaves the index at -1
				// and the row blank.
				switch (item.getType()) {
				case 7:
					index = 0;
					break;
				case 9:
					index = 1;
					break;
				case 17:
					index = 2;
					break;
				case 18:
					index = 3;
					break;
				}
				if (index != -1) {
					holder.cardViews[index].setVisibility(View.VISIBLE);
					holder.selectedIndex = index;
					cardView = holder.cardViews[index];
				}
			}
		}
		if (cardView != null) {
			if (item != null) {
				holder.lastType = item.getType();
			}
			cardView.setData(item, this.mode, this.sourceTag);
		}
		return convertView;
	}

	@Override
	public final boolean isEnabled(int position) {
		// No row is enabled, so the list treats none as clickable or selectable.
		return false;
	}
	
	/**
	 * An empty interface that AdapterOwnerRef implements to hold this adapter.
	 */
	public interface AdapterOwner {
	}
	
	/**
	 * 多种卡片类型的ViewHolder
	 */
	final class CardViewHolder {
		private AbsRecommendInfoCardView[] cardViews = new AbsRecommendInfoCardView[4];
		/**
		 * lastType and selectedIndex record the type and slot of the card last shown in this row.
		 */
		private int lastType = -1;
		private int selectedIndex = -1;
	}
}

/*
 * Navigation bar with four fixed category slots and a "more" button that opens a grid of the
 * remaining categories. loadItems pulls categories from a CategoryProvider: the first four fill
 * the slots, each tagged with its Content, and the rest go into the list the grid adapter shares.
 * refreshSlots highlights the slot whose content id equals selectedId, or the more button if no
 * slot matches. A click on a slot or a grid cell hides the grid, notifies the ModelListener and
 * moves the selection. The owner pairs registerLiveReceiver with unregisterLiveReceiver, and slot
 * clicks rely on a successful loadItems because refreshSlots reads topItems.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.listener.ModelListener;
import com.torvonix.android.zdcalendar.live.logic.CategoryProvider;
import com.torvonix.android.zdcalendar.live.recommend.CategoryProviderFactory;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveCategoryNaviBar extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The slot count, four, is both the minimum number of categories loadItems accepts and the
	 * size of slotItems and slotViews.
	 */
	private final int[] slotIds = { R.id.loved1, R.id.loved2, R.id.loved3, R.id.loved4 };
	private Content[] slotItems = new Content[slotIds.length];
	private List<Content> topItems;
    private View contentLayout;
    private GridView gridView;
    private List<Content> gridItems;
    private CategoryProvider collectionManager;
    private GridAdapter gridAdapter;
    /**
     * Holds a node id compared with Content.getContentId(), not a slot position.
     */
    private int selectedId = 4;
    /**
     * While true, onClick ignores every click. It is set when the grid's slide-in animation
     * starts.
     */
    boolean animating;
    private View moreButton;
    private View[] slotViews = new View[slotIds.length];
	private ModelListener selectionListener;
	private BroadcastReceiver liveDataReceiver;
	private Context context;
	
	public LiveCategoryNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public LiveCategoryNaviBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * When noAnimation is true, which is how grid cells call it, the arrow's visibility is left
	 * unchanged and only the name text's selected state is toggled.
	 */
	private static void showSelected(View slot, boolean noAnimation) {
		if (!noAnimation) {
			slot.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
		}
		slot.findViewById(R.id.colleciton_name).setSelected(true);
	}
	
	private static void hideSelected(View slot, boolean noAnimation) {
		if (!noAnimation) {
			slot.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
		}
		slot.findViewById(R.id.colleciton_name).setSelected(false);
	}
	
	/**
	 * The Content comes from the tag that loadItems or the grid adapter set, and views without one
	 * are ignored. The listener is told on every click, even when the same item is clicked again,
	 * but slots are redrawn only when the id changes.
	 */
	private void onSlotClicked(View view) {
		final Content item = (Content) view.getTag(R.layout.live_category_item);
		if (item != null) {
			if (selectionListener != null) {
				selectionListener.onModelSelected(item);
			}
			if (selectedId != item.getContentId()) {
				selectedId = item.getContentId();
				refreshSlots();
			}
		}
	}

	/**
	 * gridItems is created before the adapter, so the adapter holds the same list that loadItems
	 * later clears and refills in place. The inflate call must come before any findViewById.
	 */
	private void initViews() {
		collectionManager = CategoryProviderFactory.getProvider(context.getApplicationContext());
		gridItems = new ArrayList<Content>();
		LayoutInflater.from(context).inflate(R.layout.live_collection_fragment, this);
		contentLayout = findViewById(R.id.content_layout);
		contentLayout.setOnClickListener(this);
		
		bindSlots();
		moreButton = findViewById(R.id.more_loved);
		gridView = (GridView) findViewById(R.id.live_item_gridv);
		gridAdapter = new GridAdapter(getContext(), gridItems);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		moreButton.setOnClickListener(this);
	}

	/**
	 * This indexes topItems for every slot, so it must run only after loadItems has accepted at
	 * least four categories. For example, if selectedId equals slot 2's id, slot 2 is highlighted
	 * and the more button is cleared; if the id belongs only to a grid item, no slot is lit and
	 * the more button is highlighted. notifyDataSetChanged redraws the grid highlights.
	 */
	private void refreshSlots() {
		boolean hasSelection = false;
		for (int i = 0; i < slotIds.length; ++i) {
			if (topItems.get(i).getContentId() == selectedId) {
				showSelected(slotViews[i], false);
				hasSelection = true;
			} else {
				hideSelected(slotViews[i], false);
			}
		}
		if (hasSelection) {
			hideSelected(moreButton, false);
		} else {
			showSelected(moreButton, false);
		}
		gridAdapter.notifyDataSetChanged();
	}

	private void bindSlots() {
		for (int i = 0; i < slotIds.length; ++i) {
			slotViews[i] = findViewById(slotIds[i]);
			slotViews[i].setOnClickListener(this);
		}
	}
	
	public final void unregisterLiveReceiver() {
		if (liveDataReceiver != null) {
			context.unregisterReceiver(liveDataReceiver);
			liveDataReceiver = null;
		}
	}
	
	public final void setSelectionListener(ModelListener selectionListener) {
		this.selectionListener = selectionListener;
	}
	
	/**
	 * reload is passed to the provider. With six categories, slots get entries 0 to 3 and the grid
	 * gets 4 and 5. With three, the exception is thrown before gridItems.clear, so the slots and
	 * the grid keep their previous contents.
	 */
	public final void loadItems(boolean reload) {
		try {
			topItems = collectionManager.getCategories(reload);
			if (topItems == null || topItems.isEmpty() || topItems.size() < slotIds.length) {
				throw new InsufficientDataException();
			}
			gridItems.clear();
			for (int i = 0; i < slotIds.length; i++) {
				slotItems[i] = topItems.get(i);
			}
			int size = topItems.size();
			if (size > slotIds.length) {
				gridItems.addAll(topItems.subList(slotIds.length, size));
			}
		} catch (InsufficientDataException e) {
			return;
		}
		
		for (int i = 0; i < slotIds.length; i++) {
			final Content item = slotItems[i];
			final View slot = slotViews[i];
			String name;
			// A missing short name becomes an empty string, so a slot reused from an earlier load
			// doesn't keep its old title.
			if (StringUtils.isNotEmpty(item.getShortName())) {
				name = item.getShortName();
			} else {
				name = "";
			}
			// The layout id serves only as a tag key; onSlotClicked reads the item back under the
			// same key.
			slot.setTag(R.layout.live_category_item, item);
			slot.setOnClickListener(this);
			TextView title = (TextView) slot.findViewById(R.id.colleciton_name);
			if (StringUtils.isNotEmpty(name)) {
				title.setText(name);
			} else {
				title.setText("");
			}
		}
		refreshSlots();
	}
	
	/**
	 * The new receiver is kept in liveDataReceiver so that unregisterLiveReceiver can remove it
	 * and drop the reference.
	 */
	public final void registerLiveReceiver() {
		liveDataReceiver = new NaviRefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torvonix.android.zdclock.ACTION_LIVE_DATA_UPDATED");
		context.registerReceiver(liveDataReceiver, filter);
	}

	public final void reload() {
		loadItems(false);
	}
	
	public final void hideGrid() {
		contentLayout.setVisibility(GONE);
	}
	
	public final boolean isGridVisible() {
		return contentLayout.getVisibility() == VISIBLE;
	}
	
	@Override
	public void onClick(View v) {
		if (!animating) {
			switch (v.getId()) {
				case R.id.content_layout:
					hideGrid();
					break;
				case R.id.more_loved:
					// When the grid has items, the more button toggles it, and the 200 ms slide-in
					// plays only on opening. When the grid is empty, a centered toast is shown
					// instead.
					if (gridItems != null && !gridItems.isEmpty()) {
						boolean visible = contentLayout.getVisibility() == View.VISIBLE;
						contentLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
						if (!visible) {
							View list = contentLayout.findViewById(R.id.live_item_gridv);
							animating = true;
							Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.default_bottom_in);
							animation.setDuration(200);
							animation.setAnimationListener(new NaviAnimationListener(this, list));
							list.startAnimation(animation);
						}
					} else {
						ToastUtils.showCenteredToast(getContext(), R.string.no_more_live_data);
					}
					break;
				// Any other id is one of the slot views, so the grid is closed before the
				// selection changes.
				default:
					hideGrid();
					onSlotClicked(v);
					break;
			}
		}
	}

	final class GridAdapter extends ListBaseAdapter<Content> {

		public GridAdapter(Context context, List<Content> list) {
			super(context, list);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder holder;
			// A new cell is inflated only when there is no recycled view. The holder is stored as
			// the view's plain tag, and the Content under the keyed tag, so onItemClick can pass
			// the cell to onSlotClicked.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.live_category_item_in_gridv, null);
				holder = new GridItemHolder();
				holder.text = (TextView) convertView.findViewById(R.id.colleciton_name);
				convertView.setTag(holder);
			}
			holder = (GridItemHolder) convertView.getTag();

			final Content item = (Content) getItem(position);
			holder.text.setText(item.getShortName());
			convertView.setTag(R.layout.live_category_item, item);
			// The grid highlights against the same selectedId as the slots, passing true so the
			// arrow is left alone.
			if (item.getContentId() == selectedId) {
				showSelected(convertView, true);
			} else {
				hideSelected(convertView, true);
			}
			
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> gv, View view, int position, long id) {
		hideGrid();
		onSlotClicked(view);
	}
	
	/**
	 * While the grid is visible, any key closes it and the event is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (contentLayout.getVisibility() == View.VISIBLE) {
			hideGrid();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Used only inside loadItems to leave early when there are fewer categories than slots.
	 */
	final class InsufficientDataException extends Exception {
	}
	
	static final class GridItemHolder {
		TextView text;
	}
}

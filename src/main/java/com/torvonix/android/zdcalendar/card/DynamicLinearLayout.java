/*
 * A LinearLayout that builds its children from a CardAdapter. Each data change removes every child
 * and re-adds the adapter's views in order, passing back the view made earlier for the same index.
 * Each child's clicks go through PositionClickListener with that child's index.
 */
package com.torvonix.android.zdcalendar.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class DynamicLinearLayout extends LinearLayout implements CardAdapter.DataChangeListener {
	private CardAdapter adapter;
	/**
	 * Per-index view cache that only grows, so views beyond a smaller count stay held for later
	 * reuse.
	 */
	public List<View> views = new ArrayList<View>();
	OnItemClickListener itemClickListener;

    public interface OnItemClickListener{
        public void onItemClick(View v, int which);
    }

	public DynamicLinearLayout(Context context) {
		this(context, null);
	}
	
	public DynamicLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@SuppressLint("NewApi")
	public DynamicLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final CardAdapter getAdapter() {
		return adapter;
	}
	
	public final void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}
	
	public final void setAdapter(CardAdapter adapter) {
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.setDataChangeListener(this);
			// Registering before notifying lets onChanged fill the layout immediately.
			this.adapter.notifyDataChanged();
		}
	}

	@Override
	public final void onChanged() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = null;
			if (i < views.size()) {
				view = adapter.getView(i, views.get(i));
			} else {
				view = adapter.getView(i, null);
				views.add(view);
			}
			// A null view is left out of the layout, but for a new index the null is still cached,
			// so cache slots stay aligned with positions.
			if (view != null) {
				view.setOnClickListener(new PositionClickListener(this, i));
				addView(view);
			}
		}
	}
}

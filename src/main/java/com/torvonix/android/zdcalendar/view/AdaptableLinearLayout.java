/*
 * Mirrors an Adapter's items as direct children of this LinearLayout, up to maxChildCount of them.
 * The nested DataSetObserver holds the layout. On each change it rebuilds every child from the
 * adapter and offers the old children back as convert views. On invalidation it empties the
 * layout.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdaptableLinearLayout extends LinearLayout {
	/**
	 * Upper bound on children built per change; the default leaves the adapter count as the only
	 * limit.
	 */
	private int maxChildCount = Integer.MAX_VALUE;
	private Adapter adapter;
	private AdapterObserver adapterObserver = new AdapterObserver(this);

	public AdaptableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AdaptableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static final class AdapterObserver extends DataSetObserver {
		private AdaptableLinearLayout container;

		public AdapterObserver(AdaptableLinearLayout container) {
			this.container = container;
		}

		@Override
		public final void onChanged() {
			// Save views and remove them from hierarchy so they can be reused later.
			List<View> recycledViews = new ArrayList<View>(container.getChildCount());
			for (int i = 0; i < container.getChildCount(); i++) {
				recycledViews.add(container.getChildAt(i));
			}

			// The iterator is taken before removeAllViews so the detached views stay reachable.
			// Each old view is handed to getView at most once, in order, and positions past the
			// old child count get null.
			Iterator<View> iterator = recycledViews.iterator();
			container.removeAllViews();

			int totalViewCount = Math.min(container.adapter.getCount(), container.maxChildCount);
			for (int i = 0; i < totalViewCount; i++) {
				View child = iterator.hasNext() ? iterator.next() : null;
				container.addView(container.adapter.getView(i, child, container));
			}
		}

		@Override
		public final void onInvalidated() {
			container.removeAllViews();
		}
	}
}

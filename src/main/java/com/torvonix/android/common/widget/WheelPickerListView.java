/*
 * A ListView that works as an endless wheel picker. setAdapter wraps any plain adapter in
 * LoopAdapter, which reports Integer.MAX_VALUE rows and maps each virtual position back to a real
 * one by modulo; it starts the selection near the middle so the list can scroll both ways. Every
 * scroll listener is wrapped in ScrollListenerWrapper, which records the scroll state in a shared
 * volatile field and posts CenterSnapRunnable. Once scrolling is idle, that runnable scrolls the
 * row nearest the vertical center onto the red line drawn by onDraw.
 */
package com.torvonix.android.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

@Deprecated
public class WheelPickerListView extends ListView {

	/**
	 * One runnable instance is posted again and again, so its attempts counter carries over from
	 * one post to the next.
	 */
	private final CenterSnapRunnable snapper = new CenterSnapRunnable();
	/**
	 * Written by ScrollListenerWrapper and read by CenterSnapRunnable; 0 equals SCROLL_STATE_IDLE.
	 */
	private volatile int scrollState = 0;

	public WheelPickerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installs the wrapper with no delegate, so snapping works even if the caller never sets a
		// listener.
		initScrollListener();
	}

	public WheelPickerListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initScrollListener();
	}

	/**
	 * 取中间的子View；若它的顶部已在中线之下，则取它上面的一个
	 */
	private View findCenterChild(int centerY) {
		// With 5 children this picks index 2, or index 1 when index 2 starts below the center
		// line.
		int halfChildCount = getChildCount() / 2;
		View middle = getChildAt(halfChildCount);
		// A positive difference means the middle row begins below the center, so the row above it
		// covers the center line.
		if (middle.getTop() - centerY > 0) {
			View previous = getChildAt(halfChildCount - 1);
			if (previous != null) {
				return previous;
			}
		}
		return middle;
	}

	private void initScrollListener() {
		setOnScrollListener(new ScrollListenerWrapper());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = this.getHeight() / 2;

		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		// Marks the center line that CenterSnapRunnable aligns rows to.
		canvas.drawLine(0, centerY, canvas.getWidth(), centerY + 1, paint);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			throw new NullPointerException();
		}

		// An adapter that is already a LoopAdapter is passed through without wrapping it twice,
		// and the selection is left as it is.
		if (!(adapter instanceof LoopAdapter)) {
			LoopAdapter loopAdapter = new LoopAdapter(adapter);
			super.setAdapter(loopAdapter);
			// With 5 items, the middle position is 1073741820, which maps to real item 0.
			setSelection(loopAdapter.getMiddlePosition());
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Wrapping keeps snapping active when callers replace the listener; the instanceof check
		// stops the internal wrapper from wrapping itself.
		super.setOnScrollListener(l instanceof ScrollListenerWrapper ? l
				: new ScrollListenerWrapper(l));
	}

	private final class LoopAdapter extends BaseAdapter {
		private final ListAdapter delegate;

		private LoopAdapter(ListAdapter delegate) {
			this.delegate = delegate;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the real adapter, so its data changes reach the list.
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			delegate.unregisterDataSetObserver(observer);
		}

		/**
		 * 将虚拟的position转换成实际的position
		 */
		private int wrapPosition(int virtualPos) {
			// With 5 items, virtual position 1073741823 maps to 3.
			return virtualPos % delegate.getCount();
		}

		/**
		 * 获取靠近中间且对应第一项的虚拟位置
		 */
		public final int getMiddlePosition() {
			if (delegate.getCount() == 0) {
				return 0;
			}
			// Subtracting the remainder gives a multiple of the count, so the position maps to the
			// first item.
			return Integer.MAX_VALUE / 2
					- (Integer.MAX_VALUE / 2) % delegate.getCount();
		}

		@Override
		public final int getCount() {
			// An empty real adapter yields zero rows, so the list shows nothing instead of an
			// endless run.
			return delegate.getCount() == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public final int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public final int getItemViewType(int position) {
			return delegate.getItemViewType(wrapPosition(position));
		}

		@Override
		public final Object getItem(int position) {
			return delegate.getItem(wrapPosition(position));
		}

		@Override
		public final long getItemId(int position) {
			return delegate.getItemId(wrapPosition(position));
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// 获取原始的View
			return delegate.getView(wrapPosition(position), convertView, parent);
		}
	}

	private final class ScrollListenerWrapper implements
			AbsListView.OnScrollListener {
		private final OnScrollListener delegate;

		private ScrollListenerWrapper() {
			this.delegate = null;
		}

		private ScrollListenerWrapper(OnScrollListener delegate) {
			this.delegate = delegate;
		}

		@Override
		public final void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (delegate != null) {
				delegate.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		}

		@Override
		public final void onScrollStateChanged(AbsListView view, int scrollState) {
			// The state is stored before posting, so the runnable reads the current state.
			WheelPickerListView.this.scrollState = scrollState;
			// Posted on every state change; the runnable only acts when the state is idle.
			post(snapper);

			if (delegate != null) {
				delegate.onScrollStateChanged(view, scrollState);
			}
		}
	}

	private final class CenterSnapRunnable implements Runnable {
		private volatile int distance = 0;
		/**
		 * Counts runs over the life of the view, starting at 1.
		 */
		private volatile int attempts = 1;

		@Override
		public final void run() {
			int centerY = WheelPickerListView.this.getHeight() / 2;

			View closest = findCenterChild(centerY);

			if (closest != null) {
				// Offset of the closest row's center from the line. With top 100, height 40 and
				// centerY 110, the distance is 10, and the list scrolls by 10 pixels over 150 ms.
				distance = closest.getTop() + closest.getHeight() / 2 - centerY;

				// Nothing happens while the user drags or flings; the chain also stops once the
				// offset reaches zero.
				if (distance != 0 && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					smoothScrollBy(distance, 150);

					// 每第8次不再重新调度
					if (attempts++ % 8 != 0) {
						// Each re-run after 30 ms measures whatever offset is left after the
						// previous smooth scroll.
						postDelayed(this, 30);
					}
					// Logs the text of TextView rows, or the row view itself otherwise.
					Log.d("Picker", "I am Fire ~!!!!!!!!! " + (closest instanceof TextView
							? ((TextView) closest).getText() : closest));
				}
			}
		}
	}
}

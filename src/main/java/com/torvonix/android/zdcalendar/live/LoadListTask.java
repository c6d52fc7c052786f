/*
 * Background task that loads the item list for the live activity's current category and hands the
 * result back to the activity.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdcalendar.data.ListLoader;
import com.torvonix.android.zdclock.task.BaseTask;

import java.util.List;

final class LoadListTask extends BaseTask {
	final LiveActivity activity;
	final ListLoader loader;

	LoadListTask(LiveActivity activity, ListLoader loader) {
		this.activity = activity;
		this.loader = loader;
	}

	@Override
	protected final Object run() {
		// The category is set just before load so the loader reads the activity's category at run
		// time.
		this.loader.setCategory(this.activity.category);
		return this.loader.load();
	}

	@Override
	protected final void onResult(Object result) {
		List items = (List) result;
		// A null or empty list leaves the screen unchanged. The second argument is the last index,
		// so 5 items pass 4.
		if (items != null && items.size() != 0) {
			this.activity.showItems(items, items.size() - 1);
		}
	}
}

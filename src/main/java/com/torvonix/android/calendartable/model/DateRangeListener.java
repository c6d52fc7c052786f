package com.torvonix.android.calendartable.model;

import android.content.Context;

import com.torvonix.android.calendartable.util.SimpleDate;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Hands the calendar views a chain of days (DayNode) and keeps their data in step with the range
 * the views show: each change of range loads the provider's data for it, with a margin of six
 * weeks on both sides for the neighbouring months.
 */
public class DateRangeListener {

	/** Loads and hands out the data of each day. */
	public interface DataProvider {
		Object getDayData(SimpleDate date);

		/** Loads the days from start up to, not including, end. */
		void loadRange(Context context, SimpleDate start, SimpleDate end);

		void clearDay(SimpleDate date);
	}

	public interface Callback {
		void onRefresh();
	}

	/** Told when a reload of a given range is done. */
	public interface RefreshCallback {
		void onRefreshDone();
	}

	/** Told when the data of the current range is loaded. */
	public interface RangeCallback {
		void onRangeChanged();
	}

	private static final int MARGIN_DAYS = 42;
	/** Nodes kept beyond the loaded days before older ones are dropped. */
	private static final int MAX_NODES = 500;

	private final Context context;
	private DataProvider provider;
	private final HashMap<SimpleDate, DayNode> nodes = new HashMap<SimpleDate, DayNode>();
	private SimpleDate rangeStart;
	private SimpleDate rangeEnd;
	private SimpleDate loadedStart;
	private SimpleDate loadedEnd;

	public DateRangeListener(Context context) {
		this.context = context;
	}

	public final void setCallback(DataProvider provider) {
		this.provider = provider;
	}

	public final DayNode getNode(SimpleDate date) {
		DayNode node = nodes.get(date);
		if (node == null) {
			if (loadedStart == null && provider != null) {
				load(shift(date, -MARGIN_DAYS), shift(date, MARGIN_DAYS + 1));
			}
			if (nodes.size() >= MAX_NODES) {
				dropUnloadedNodes();
			}
			SimpleDate key = date.copy();
			DayInfo day = new DayInfo(context, key);
			if (provider != null) {
				day.data = provider.getDayData(key);
			}
			node = new DayNode(this, day);
			nodes.put(key, node);
		}
		return node;
	}

	/** The views now show start to end: loads their data. */
	public final void onRangeChanged(SimpleDate start, SimpleDate end) {
		rangeStart = start.copy();
		rangeEnd = end.copy();
		load(shift(start, -MARGIN_DAYS), shift(end, MARGIN_DAYS + 1));
	}

	public final SimpleDate getRangeStart() {
		return rangeStart;
	}

	public final SimpleDate getRangeEnd() {
		return rangeEnd;
	}

	/** Reloads the loaded days, then tells callback. */
	public final void reload(RangeCallback callback) {
		if (loadedStart != null) {
			load(loadedStart, loadedEnd);
		}
		callback.onRangeChanged();
	}

	/** Reloads start to end, then tells callback. */
	public final void reload(SimpleDate start, SimpleDate end, RefreshCallback callback) {
		if (start != null && end != null) {
			load(shift(start, -MARGIN_DAYS), shift(end, MARGIN_DAYS + 1));
		}
		callback.onRefreshDone();
	}

	/** Runs callback once the current range is loaded; loads finish before they return. */
	public final void runAfterLoad(RangeCallback callback) {
		callback.onRangeChanged();
	}

	final SimpleDate dayAfter(SimpleDate date) {
		return shift(date, 1);
	}

	private void load(SimpleDate start, SimpleDate end) {
		if (provider == null) {
			return;
		}
		loadedStart = start;
		loadedEnd = end;
		provider.loadRange(context, start, end);
		for (DayNode node : nodes.values()) {
			DayInfo day = node.getDay();
			if (day.date.isInHalfOpenRange(start, end)) {
				day.data = provider.getDayData(day.date);
			}
		}
	}

	private void dropUnloadedNodes() {
		for (Iterator<SimpleDate> it = nodes.keySet().iterator(); it.hasNext();) {
			SimpleDate date = it.next();
			if (loadedStart == null || !date.isInHalfOpenRange(loadedStart, loadedEnd)) {
				it.remove();
			}
		}
	}

	private static SimpleDate shift(SimpleDate date, int days) {
		SimpleDate d = date.copy();
		d.addDays(days);
		return d;
	}
}

package com.torvonix.android.zdcalendar.event.calendars;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.model.Event;

/**
 * 事务记录方面处理器
 */
public abstract class EventHandlerBase implements EventSource {

	private Context context;

	public EventHandlerBase(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the context that getContext returns from then on.
	 */
	public final void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Subclasses override this; the base deletes nothing and answers false.
	 */
	@Override
	public boolean deleteEvent(Event event) {
		return false;
	}

	/**
	 * 获取相应context对象
	 */
	public final Context getContext() {
		return context;
	}
}

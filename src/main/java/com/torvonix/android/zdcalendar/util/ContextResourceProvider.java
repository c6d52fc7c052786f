/*
 * Builds drawables for a resource cache: create looks up each requested resource ID through the
 * resources of the held context.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

public final class ContextResourceProvider implements ResourceCache.ValueFactory {

	private Context context;

	public ContextResourceProvider(Context context) {
		this.context = context;
	}

	@Override
	public final Object create(int resId) {
		return context.getResources().getDrawable(resId);
	}

}

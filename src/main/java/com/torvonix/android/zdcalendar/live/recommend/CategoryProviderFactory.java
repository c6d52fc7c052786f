/*
 * Returns the shared ClockCategoryProvider as the CategoryProvider, with the lookup synchronized
 * on this factory class.
 */
package com.torvonix.android.zdcalendar.live.recommend;

import android.content.Context;

import com.torvonix.android.zdcalendar.live.logic.CategoryProvider;

public final class CategoryProviderFactory {

	public synchronized static CategoryProvider getProvider(Context context){
		return ClockCategoryProvider.getInstance(context);
	}

}

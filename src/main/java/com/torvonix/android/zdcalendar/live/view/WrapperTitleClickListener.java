/*
 * Click listener that WrapperAdapter sets on its title layout; it holds the wrapper, and its
 * onClick body is empty.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.View;

final class WrapperTitleClickListener implements View.OnClickListener {

	final WrapperAdapter wrapper;
	
	WrapperTitleClickListener(WrapperAdapter wrapperAdapter) {
		wrapper = wrapperAdapter;
	}
	@Override
	public void onClick(View v) {
	}

}

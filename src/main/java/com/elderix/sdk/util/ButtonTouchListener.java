/*
 * Gives an ImageButton press feedback by setting its background to the pressed drawable on touch
 * down and back to the normal drawable on release or cancel.
 */
package com.elderix.sdk.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class ButtonTouchListener implements View.OnTouchListener {
	private final Drawable pressedDrawable;
	private final Drawable normalDrawable;
	
	ButtonTouchListener(final Drawable pressedDrawable, final Drawable normalDrawable) {
		this.pressedDrawable = pressedDrawable;
		this.normalDrawable = normalDrawable;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageButton)v).setBackgroundDrawable(pressedDrawable);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			((ImageButton)v).setBackgroundDrawable(normalDrawable);
		}
		// Returning false leaves the event unconsumed, so the button's own click handling still
		// runs after the background swap.
		return false;
	}
}

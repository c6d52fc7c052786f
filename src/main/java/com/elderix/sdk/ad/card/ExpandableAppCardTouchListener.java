/*
 * Swaps the strip background of an ExpandableAppCard while it is pressed and turns a release
 * inside the strip into a click. It uses the owner's drawable loader and click listener, which it
 * reaches through the stored owner.
 */
package com.elderix.sdk.ad.card;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class ExpandableAppCardTouchListener implements View.OnTouchListener {

	final ExpandableAppCard owner;
	
	ExpandableAppCardTouchListener(final ExpandableAppCard card) {
		
		this.owner = card;
		
	}
	
	@Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every action returns true, so this listener owns the whole gesture; v must be the
        // RelativeLayout it was attached to, or the cast fails.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ((RelativeLayout)v).setBackgroundDrawable(this.owner.drawableLoader.loadDrawable("btn_download_at.jpg")); 
                 break;
            case MotionEvent.ACTION_CANCEL:
                ((RelativeLayout)v).setBackgroundDrawable(this.owner.drawableLoader.loadDrawable("btn_download_nm.jpg")); 
                 break;
            case MotionEvent.ACTION_UP:
                ((RelativeLayout)v).setBackgroundDrawable(this.owner.drawableLoader.loadDrawable("btn_download_nm.jpg")); 
                // A release counts as a click only if it falls inside the view's own bounds; a
                // release outside, or ACTION_CANCEL, just restores the background.
                if (event.getX() >= 0 && event.getX() < v.getWidth() && event.getY() >= 0 && event.getY() < v.getHeight())
                    this.owner.clickListener.onClick(v);
                break;
        }
        return true;
    }
}

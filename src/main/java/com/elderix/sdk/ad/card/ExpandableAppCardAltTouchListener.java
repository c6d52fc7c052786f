/*
 * Gives the strip of an ExpandableAppCard a pressed look and its own click handling. Each press,
 * cancel or release swaps the background drawable through the owner's loader, and a release inside
 * the view calls the owner's click listener.
 */
package com.elderix.sdk.ad.card;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class ExpandableAppCardAltTouchListener implements View.OnTouchListener {

	final ExpandableAppCard owner;
	
	ExpandableAppCardAltTouchListener(final ExpandableAppCard card) {
		
		this.owner = card;
		
	}
	
	@Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returns true for every action so the view keeps receiving the gesture; actions such as
        // ACTION_MOVE fall through unchanged. The cast requires v to be a RelativeLayout.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ((RelativeLayout)v).setBackgroundDrawable(this.owner.drawableLoader.loadDrawable("btn_download_at.jpg")); 
                 break;
            case MotionEvent.ACTION_CANCEL:
                ((RelativeLayout)v).setBackgroundDrawable(this.owner.drawableLoader.loadDrawable("btn_download_nm.jpg")); 
                 break;
            case MotionEvent.ACTION_UP:
                ((RelativeLayout)v).setBackgroundDrawable(this.owner.drawableLoader.loadDrawable("btn_download_nm.jpg")); 
                // Coordinates are local to v, so only a release from 0 to width-1 and 0 to
                // height-1 clicks; dragging off the strip and letting go only restores the
                // background.
                if (event.getX() >= 0 && event.getX() < v.getWidth() && event.getY() >= 0 && event.getY() < v.getHeight())
                    this.owner.clickListener.onClick(v);
                break;
        }
        return true;
    }
	
}

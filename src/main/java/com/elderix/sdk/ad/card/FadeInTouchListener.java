/*
 * Gives a RelativeLayout download button a pressed look. It fires the owner's click listener only
 * when the finger is lifted inside the view's bounds, and a cancelled gesture just restores the
 * normal background.
 */
package com.elderix.sdk.ad.card;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class FadeInTouchListener implements View.OnTouchListener {
    final ExpandableAppCard owner;

    FadeInTouchListener(ExpandableAppCard card) {
        owner = card;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch ( ev.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                ((RelativeLayout) v).setBackgroundDrawable(this.owner.drawableLoader.loadDrawable("btn_download_at.jpg"));
                break;
            case MotionEvent.ACTION_UP:
                ((RelativeLayout) v).setBackgroundDrawable(this.owner.drawableLoader.loadDrawable("btn_download_nm.jpg"));
                // Bounds are checked in view coordinates. With a 200-pixel-wide view, a release at
                // x = 210 restores the background but sends no click.
                if ( ev.getX() >= 0 && ev.getX() < v.getWidth() && ev.getY() >= 0 && ev.getY() < v.getHeight() )
                    this.owner.clickListener.onClick(v);
                break;
            case MotionEvent.ACTION_CANCEL:
                ((RelativeLayout) v).setBackgroundDrawable(this.owner.drawableLoader.loadDrawable("btn_download_nm.jpg"));
                break;
            default:
                break;
        }
        // Returning true on every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this listener.
        return true;
    }
}

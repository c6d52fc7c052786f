/*
 * Gives the app card's download panel a pressed look and delivers its click. The background
 * switches to the pressed image on down and back to the normal image on cancel or up, and an up
 * inside the view calls the card's clickListener. Other actions are ignored.
 */
package com.elderix.sdk.ad.card;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class CardTouchListener implements View.OnTouchListener
{
    final ExpandableAppCardLayout card;
    CardTouchListener(ExpandableAppCardLayout card)
    {
        super();
        this.card = card;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        switch(event.getAction())

        {
            case MotionEvent.ACTION_DOWN:
            {
                ((RelativeLayout)view).setBackgroundDrawable(this.card.drawableLoader.getDrawable("btn_download_at.jpg"));
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            {
                ((RelativeLayout)view).setBackgroundDrawable(this.card.drawableLoader.getDrawable("btn_download_nm.jpg"));
                break;
            }

            case MotionEvent.ACTION_UP:
            {
                ((RelativeLayout)view).setBackgroundDrawable(this.card.drawableLoader.getDrawable("btn_download_nm.jpg"));
                // The click fires only when the finger is lifted inside the panel.
                if(event.getX() >= 0 && event.getX() < view.getWidth() && event.getY() >= 0 && event.getY() < view.getHeight())
                {
                    card.clickListener.onClick(view);
                }
                break;
            }
        }

        // Returning true consumes every event, so the view's own click handling never runs, which
        // is why the click is called directly.
        return true;
    }

}

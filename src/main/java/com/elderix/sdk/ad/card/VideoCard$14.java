/*
 * Forwards touch events to a VideoCard: taps go to handleTap, while skip and close go to dismiss.
 */
package com.elderix.sdk.ad.card;

import android.view.View;
import android.widget.RelativeLayout;
import com.elderix.sdk.ad.view.touch.TouchHandler;

class VideoCard$14 implements TouchHandler.Callback {
  final VideoCard owner;
  private final RelativeLayout layout;

 VideoCard$14(VideoCard card, RelativeLayout relativeLayout) {
    this.owner = card;
    this.layout = relativeLayout;
  }

  public void onLayoutClick(View view) {
    // performClick returns false when the layout has no OnClickListener. Only then, and only for a
    // clickable card whose postAction is "NONE", does the card's clickListener receive the click.
    if(!this.layout.performClick() && this.owner.clickable && this.owner.postAction.equals("NONE")) {
      this.owner.clickListener.onClick(view);
    }
  }

  @Override
  public void onTap(View view) {
    this.owner.handleTap();
  }

  public void onIdle(View view) {}

  public void onSkipClick(View view) {
    this.owner.dismiss();
  }

  public void onCloseClick(View view) {
    this.owner.dismiss();
  }
}

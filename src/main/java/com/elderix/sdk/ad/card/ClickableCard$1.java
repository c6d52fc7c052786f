/*
 * Bridges touch callbacks to a ClickableCard. A layout click is replayed as a click on the stored
 * RelativeLayout, and taps go to the card's handleTap. Skip and close both dismiss the card, and
 * idle does nothing.
 */
package com.elderix.sdk.ad.card;

import android.view.View;
import android.widget.RelativeLayout;
import com.elderix.sdk.ad.view.touch.TouchHandler;

class ClickableCard$1 implements TouchHandler.Callback {
  final ClickableCard owner;
  private final RelativeLayout layout;

   ClickableCard$1(ClickableCard card, RelativeLayout relativeLayout) {
    this.owner = card;
    this.layout = relativeLayout;
  }

  public void onLayoutClick(View view) {
    this.layout.performClick();
  }

  @Override
  public void onTap(View view) {
    this.owner.handleTap();
  }

  public void onIdle(View view) {
  }

  public void onSkipClick(View view) {
    this.owner.dismiss();
  }

  public void onCloseClick(View view) {
    this.owner.dismiss();
  }
}

/*
 * Passes touch events to an InteractiveCard. A layout click is reissued as performClick on the
 * stored RelativeLayout, and a tap calls handleTap. Skip or close dismisses the card, and idle is
 * a no-op.
 */
package com.elderix.sdk.ad.card;

import android.view.View;
import android.widget.RelativeLayout;
import com.elderix.sdk.ad.view.touch.TouchHandler;

class InteractiveCard$2 implements TouchHandler.Callback {
  final InteractiveCard owner;
  private final RelativeLayout layout;

   InteractiveCard$2(InteractiveCard card, RelativeLayout relativeLayout) {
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

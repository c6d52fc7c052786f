/*
 * Forwards view clicks to the owner's event listener, reading it at each click, so clicks after
 * release are ignored.
 */
package com.elderix.sdk.ad.card;

import android.view.View;
import android.view.View.OnClickListener;

final class ClickForwarder implements OnClickListener {
   final AdViewBase owner;

   ClickForwarder(AdViewBase owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      if(this.owner.eventListener != null) {
         this.owner.eventListener.onClick();
      }

   }
}

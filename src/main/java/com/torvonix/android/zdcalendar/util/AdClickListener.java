/*
 * Forwards a click to the bound ad's handleClick, always passing the view captured by
 * AdLoader.bindAdClick rather than the view the click arrived on.
 */
package com.torvonix.android.zdcalendar.util;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;

final class AdClickListener implements View.OnClickListener {
    final AdLoader loader;
    final NativeResponse ad;
    final View view;

    AdClickListener(AdLoader loader, NativeResponse ad,
            View view) {
        this.loader = loader;
        this.ad = ad;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        ad.handleClick(view);
    }
}

/*
 * Forwards a click to the dismiss listener registered on the AdManager singleton, if one is set;
 * the banner view given to the constructor is not kept.
 */
package com.cn.telrolia.listener;

import android.view.View;

import com.cn.valderel.bannerad.AdBannerView;
import com.cn.valderel.bannerad.AdManager;

public final class DismissClickListener implements View.OnClickListener {
    public DismissClickListener(AdBannerView adBannerView) {
    }

    @Override
    public final void onClick(View view) {
        if (AdManager.getInstance().getOnBannerDimssListener() != null)
            AdManager.getInstance().getOnBannerDimssListener().onDismiss();

    }
}

/*
 * When a loading animation ends, stops the layout's loading animation. Only if the gallery still
 * shows the item the load was for does it switch the layout to its retry state.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.view.animation.Animation;

import com.torvonix.android.zdcalendar.live.LiveContentGallery;

final class LoadingAnimationListener implements Animation.AnimationListener {
	
	final LoadingControlLayout layout;
	
	/** 用于取得当前的ID */
	final LiveContentGallery.IdProvider gallery;
	
	/** 与当前ID比较的目标ID */
	final int targetIndex;

	LoadingAnimationListener(LoadingControlLayout layout, int targetIndex, LiveContentGallery.IdProvider gallery) {
		this.layout = layout;
		this.targetIndex = targetIndex;
		this.gallery = gallery;
	}
	

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

		layout.stopLoadingAnimation();
		
		// If the gallery has moved to another id in the meantime, the views are left unchanged, so
		// a stale load never shows a retry button on the new item.
		if (targetIndex == gallery.getId()) {
			
			// 仍是同一目标时显示重试按钮
			layout.setVisibility(View.VISIBLE);
			layout.failedView.setVisibility(View.GONE);
			layout.retryButton.setVisibility(View.VISIBLE);
			layout.loadingSetLayout.setVisibility(View.GONE);
		}
	}
}

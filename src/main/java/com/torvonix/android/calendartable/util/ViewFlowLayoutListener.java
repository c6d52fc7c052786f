/*
 * Runs after the flow's first layout pass, when sizes are known, to apply the selection index
 * stored on the flow.
 */
package com.torvonix.android.calendartable.util;

import android.view.ViewTreeObserver;

final class ViewFlowLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	
	final ViewFlow viewFlow;

	ViewFlowLayoutListener(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	@Override
	public final void onGlobalLayout() {
		// One-shot: unregister the flow's layout listener, then apply the stored selection
		ViewTreeObserver viewTreeObserver = viewFlow.getViewTreeObserver();
		// Unregistering first stops later layout passes from resetting the selection again.
		viewTreeObserver.removeGlobalOnLayoutListener(viewFlow.layoutListener);
		viewFlow.setSelection(viewFlow.selectedIndex);
	}
}

/*
 * Builds the child views for the message TextSwitcher in LockPatternActivity. Each view is
 * inflated from the message item layout through the activity's inflater with no parent, so the
 * switcher attaches it itself.
 */
package com.torvonix.android.common.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.torvonix.android.common.ResourceIds;

final class TextSwitcherViewFactory implements ViewSwitcher.ViewFactory {
	final LockPatternActivity activity;

	TextSwitcherViewFactory(LockPatternActivity activity) {
		this.activity = activity;
	}

	@Override
	public final View makeView() {
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		return layoutInflater.inflate(ResourceIds.LayoutIds.messageItem, null);
	}
}

/*
 * When the cover layout shows or hides, the title buttons take the opposite visibility and the
 * title arrow is animated to match.
 */
package com.torvonix.android.zdcalendar.template;

import com.torvonix.android.zdcalendar.view.CoverLayout;

final class CoverToggleListener implements CoverLayout.VisibilityListener {
	final BaseTemplateEditorActivity activity;

	CoverToggleListener(BaseTemplateEditorActivity base) {
		activity = base;
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		activity.setTitleButtonsVisible(!visible);
		activity.animateTitleArrow(visible);
	}
}

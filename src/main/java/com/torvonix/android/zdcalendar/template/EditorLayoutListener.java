/*
 * Keeps the panels in step with the soft keyboard. The keyboard state goes into panelFocusEnabled.
 * Showing the keyboard pops the panel back stack unless no panel exists or panel 8 is current, and
 * hiding it closes panel 8. A deferred pendingTransaction is committed once and cleared, except
 * when the show path returns early.
 */
package com.torvonix.android.zdcalendar.template;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.view.EventEditorLayout;

final class EditorLayoutListener implements EventEditorLayout.KeyboardListener {
	
	final BaseTemplateEditorActivity activity;
	
	EditorLayoutListener(BaseTemplateEditorActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onKeyboardStateChanged(boolean shown) {
        activity.panelFocusEnabled = shown;
        if (shown) {
        	if (activity.getSupportFragmentManager().findFragmentById(R.id.panel_container) == null || activity.currentPanel == 8) {
        		return;
        	}
        	activity.getSupportFragmentManager().popBackStack();
        } else if (activity.currentPanel == 8) {
        	activity.hidePanel();
        }
        if (activity.pendingTransaction != null) {
            activity.pendingTransaction.commit();
            activity.pendingTransaction = null;
        }
    }
	
}

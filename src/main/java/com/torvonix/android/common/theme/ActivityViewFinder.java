/*
 * Lets AppThemeManager.applyTheme find views by id inside one Activity by passing each findView
 * call to that activity's findViewById.
 */
package com.torvonix.android.common.theme;

import android.app.Activity;
import android.view.View;

final class ActivityViewFinder implements AppThemeManager.ViewFinder {
	final AppThemeManager owner;
    final Activity activity;

    ActivityViewFinder(AppThemeManager owner, Activity activity) {
        this.owner = owner;
    	this.activity = activity;
    }

    @Override
    public View findView(int viewId) {
        return activity.findViewById(viewId);
    }
}

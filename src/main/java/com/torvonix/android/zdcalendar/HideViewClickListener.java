/*
 * Hides the detail activity's menu layout with GONE, so the layout also gives up its space until
 * it is shown again.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class HideViewClickListener implements View.OnClickListener {
    
    final BaseDetailActivity activity;
    
    HideViewClickListener(BaseDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        activity.menuLayout.setVisibility(View.GONE);
    }
}

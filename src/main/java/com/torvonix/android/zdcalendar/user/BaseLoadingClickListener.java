/*
 * Sends a click on any view it is set on to BaseLoadingActivity.onBackRequested, without checking
 * which view was clicked.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.View;

final class BaseLoadingClickListener implements View.OnClickListener {
	final BaseLoadingActivity activity;
	BaseLoadingClickListener(BaseLoadingActivity activity)
	  {
	    this.activity = activity;
	  }

	  public final void onClick(View view)
	  {
	    this.activity.onBackRequested();
	  }
}

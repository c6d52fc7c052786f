/*
 * A plain dialog that shows a content view already inflated and wired by
 * CalendarSelectionDialogFragment. The view is attached in onCreate rather than in the
 * constructor.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

final class CalendarSelectionDialog extends Dialog {
	
	final CalendarSelectionDialogFragment fragment;
	final View contentView;
	
	CalendarSelectionDialog(CalendarSelectionDialogFragment fragment,
			Context context, View contentView) {
		super(context);
		
		this.fragment = fragment;
		this.contentView = contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(contentView);
	}

}

/*
 * Dialog shell for the birthday-import choices. It applies the ImportRenrenDialogTheme style and
 * shows the layout that ImportBirthdayDialogFragment inflated and wired before construction.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class ImportBirthdayDialog extends Dialog {

	final ImportBirthdayDialogFragment fragment;
	final View contentView;
	
	ImportBirthdayDialog(ImportBirthdayDialogFragment fragment, Context context, View contentView) {
		super(context, R.style.ImportRenrenDialogTheme);
		
		this.fragment = fragment;
		this.contentView = contentView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(contentView);
	}
}

/*
 * Holds one shared, lazily created list of stacked dialogs; callers reach it through getInstance
 * and change the public list directly, and isEmpty reports whether the list holds no dialogs.
 */
package com.torvonix.android.zdcalendar.util;

import com.torvonix.android.zdcalendar.dialog.StackedDialog;

import java.util.ArrayList;

public final class DialogStack {

	private static DialogStack instance = null;
	
	public ArrayList<StackedDialog> dialogs = new ArrayList<StackedDialog>();
	
	private DialogStack() {
		
	}
	
	public static DialogStack getInstance() {
		if (instance == null) {
			instance = new DialogStack();
		}
		return instance;
	}
	
	public boolean isEmpty() {
		if (dialogs.size() == 0) {
			return true;
		}
		return false;
	}
}

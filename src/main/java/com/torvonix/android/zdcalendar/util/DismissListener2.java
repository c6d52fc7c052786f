/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.DialogInterface;

final class DismissListener2 implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

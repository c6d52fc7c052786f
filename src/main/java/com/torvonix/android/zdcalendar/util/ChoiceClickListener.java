/*
 * Stores each picked item of a choice dialog in a shared ChoiceHolder. The holder's button is
 * enabled only when the stored selection is still negative, so the selection must start below
 * zero.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.DialogInterface;

final class ChoiceClickListener implements android.content.DialogInterface.OnClickListener
{

	final ChoiceHolder holder;

	ChoiceClickListener(ChoiceHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (holder.selection < 0)
			holder.button.setEnabled(true); // 第一次触发列表项时，让“对号”按钮变为可点
		holder.selection = which;
	}
}

/*
 * Shared mutable state for ChoiceClickListener: the picked index and the button to enable.
 */
package com.torvonix.android.zdcalendar.util;

import android.widget.Button;

final class ChoiceHolder
{

	public int selection;

	public Button button;

	private ChoiceHolder()
	{
	}

	ChoiceHolder(byte unused)
	{
		this();
	}
}

/*
 * A getup card whose only work is in onInitView: after the base setup it sets the clock-note title
 * string and shows the title and the note. Binding, card clicks and view clicks are left empty.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torvonix.android.zdcalendar.R;

public class NoteCard extends BaseGetupCard {

	public NoteCard(Context context) {
		super(context);
	}

	public NoteCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void onBindData() {
		// do nothing
	}

	@Override
	public final void onClickCard() {
		// do nothing
	}

	@Override
	protected final void onInitView() {
		super.onInitView();
		
		setTitle(getResources().getString(R.string.fast_get_up_view_clock_note));
		showTitle();
		showNote();
	}

	@Override
	public void onClick(View v) {
		// do nothing
	}

	@Override
	protected final void onBindEmpty() {
		// do nothing
	}

}

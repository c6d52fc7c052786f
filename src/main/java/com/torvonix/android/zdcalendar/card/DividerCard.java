/*
 * A card that only inflates a divider layout; its bind, init and click hooks are empty, so it
 * shows the same fixed view for any schema.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.util.AttributeSet;

import com.torvonix.android.zdcalendar.R;

public class DividerCard extends BaseCard {
	
	public DividerCard(Context context) {
		super(context);
		inflateLayout(R.layout.divider_card);
	}
	
	public DividerCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(R.layout.divider_card);
	}

	@Override
	protected final void onBindData() {
	}

	@Override
	public final void onClickCard() {
	}

	@Override
	protected final void onInitView() {
	}

	@Override
	protected final void onBindEmpty() {
	}
}

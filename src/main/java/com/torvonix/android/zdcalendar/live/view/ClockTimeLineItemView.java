package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 时间线列表单元格
 * 
 */
public class ClockTimeLineItemView extends BaseClockTimeLineItemView  {

	/**
	 * Time-line cell. initViews and setActiveState are final here and only defer to the base class.
	 */
	public ClockTimeLineItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClockTimeLineItemView(Context context, int type) {
		super(context, type);
	}

	
	@Override
	protected final void initViews() {
		super.initViews();
	}

	@Override
	public final void setActiveState(boolean isCurrent) {
		super.setActiveState(isCurrent);
	}
}

package com.torvonix.android.calendartable.util;

/**
 * The default mapper: twice the distance, e.g. 3 becomes 6.
 */
final class ViewFlowIndexDoubler implements ViewFlow.IndexMapper {
	
	final ViewFlow viewFlow;

	ViewFlowIndexDoubler(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	@Override
	public final int scale(int i) {
		return i * 2;
	}
}

package com.torvonix.android.calendartable.util;

/**
 * Maps every index to twice its value, e.g. 3 becomes 6.
 */
final class ViewFlowIndexDoubler implements ViewFlow.IndexMapper {
	
	final ViewFlow viewFlow;

	ViewFlowIndexDoubler(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	@Override
	public final int mapIndex(int i) {
		return i * 2;
	}
}

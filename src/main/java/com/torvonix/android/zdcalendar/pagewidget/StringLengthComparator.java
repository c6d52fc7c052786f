/*
 * Orders strings by length, shortest first, so fitText can pair short entries on one line.
 */
package com.torvonix.android.zdcalendar.pagewidget;

import java.util.Comparator;

final class StringLengthComparator implements Comparator {

	final AlmanacPageView page;

	StringLengthComparator(AlmanacPageView almanacPageView) {
		this.page = almanacPageView;
	}

	@Override
	public final int compare(Object first, Object second) {
		String s1 = (String) first;
		String s2 = (String) second;
		return s1.length() - s2.length();
	}
}

package com.torvonix.android.zdcalendar.pagewidget;

import java.util.Comparator;

/**
 * Orders strings shortest first. The length difference cannot overflow, because both lengths are
 * non-negative.
 */
final class StringLengthComparator implements Comparator {

	final AlmanacPageView page;

	StringLengthComparator(AlmanacPageView almanacPageView) {
		this.page = almanacPageView;
	}

	@Override
	public final int compare(Object object, Object object1) {
		String s1 = (String) object;
		String s2 = (String) object1;
		return s1.length() - s2.length();
	}
}

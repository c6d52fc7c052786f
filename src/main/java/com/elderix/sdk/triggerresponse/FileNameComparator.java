/*
 * Compares File objects by name with case-sensitive String ordering and throws ClassCastException
 * for arguments that are not File.
 */
package com.elderix.sdk.triggerresponse;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {

	public final int compare(Object o1, Object o2) {
		File lhs = (File)o1;
		File rhs = (File)o2;
		
		return lhs.getName().compareTo(rhs.getName());
	}

}

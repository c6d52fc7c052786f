/*
 * Orders File objects by name with case-sensitive lexicographic String.compareTo, casting both
 * untyped arguments to File.
 */
package com.elderix.sdk.triggerresponse;

import java.io.File;
import java.util.Comparator;

class CommonTriggerHandlerCreator$FileNameComparator implements Comparator {

	public int compare(Object left, Object right) {
		return this.compareFiles((File)left, (File)right);
	}

	public int compareFiles(File left, File right) {
		return left.getName().compareTo(right.getName());
	}
}

/*
 * Filename filter that accepts only entries whose names begin with the given prefix, using
 * case-sensitive startsWith.
 */
package com.elderix.sdk.triggerresponse;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFileFilter implements FilenameFilter {
	
	private final String prefix;
	
	PrefixFileFilter(String prefix) {
		this.prefix = prefix;
	}
	
	public final boolean accept(File dir, String name) {
		return name.startsWith(this.prefix);
	}
}

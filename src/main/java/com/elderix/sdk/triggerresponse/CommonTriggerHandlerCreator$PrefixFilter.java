/*
 * Accepts a directory entry only when its name starts with the prefix fixed at construction,
 * compared case-sensitively.
 */
package com.elderix.sdk.triggerresponse;

import java.io.File;
import java.io.FilenameFilter;

class CommonTriggerHandlerCreator$PrefixFilter implements FilenameFilter {
	
	private final String prefix;
	
	CommonTriggerHandlerCreator$PrefixFilter(String prefix) {
		this.prefix = prefix;
	}
	
	public boolean accept(File dir, String name) {
		return name.startsWith(this.prefix);
	}
}

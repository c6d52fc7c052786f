/*
 * A string set filled with three Facebook permission names when it is constructed.
 */
package com.torvonix.android.common.share.provider.facebook;

import java.util.HashSet;

final class PermissionSet extends HashSet<String> {
	{
		add("ads_management");
		add("create_event");
		add("rsvp_event");
	}
}

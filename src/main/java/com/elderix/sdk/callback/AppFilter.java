/*
 * Decides per package name whether an app is allowed, using a settable filter list and a tag.
 */
package com.elderix.sdk.callback;

import android.content.Context;

import java.util.ArrayList;

public interface AppFilter {

	public void setFilterList(ArrayList<String> filters);

	public String getTag();

	public boolean isAllowed(Context context, String packageName);
}

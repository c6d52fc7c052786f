/*
 * Strategy with a name and a minimum age that picks, from a SparseBooleanArray, the ids that may
 * be removed.
 */
package com.elderix.sdk.callback;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.util.List;

public interface CleanupStrategy {

	public String getName();

	public List<Integer> selectRemovableIds(Context context, SparseBooleanArray list);

	public long getMinAge();
}

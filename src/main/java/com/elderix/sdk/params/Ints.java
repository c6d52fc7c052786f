package com.elderix.sdk.params;

public final class Ints
{
	// returns true if val is not a valid boolean (not among 1 or 0)
	public static boolean isNotBoolean (int val)
	{
		// Example: -1 and 2 both return true.
		return (val != 0 && val != 1);
	}
}

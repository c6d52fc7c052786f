/*
 * Decides whether an AdProfile is up to date, given a second profile and a timestamp.
 */
package com.elderix.sdk.callback;

import com.elderix.sdk.placement.AdProfile;

public interface CreativeValidator {

	public boolean isUpToDate(AdProfile key, AdProfile compact, long ts);
}

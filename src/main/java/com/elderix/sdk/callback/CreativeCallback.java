/*
 * Callback that receives an AdProfile once its creative has loaded.
 */
package com.elderix.sdk.callback;

import android.content.Context;

import com.elderix.sdk.placement.AdProfile;

public interface CreativeCallback {

	public void onCreativeLoaded(Context context, AdProfile creative);
}

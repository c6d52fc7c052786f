/*
 * Copies the "source" field of a photo JSON response into the content's imageUrl and hands the
 * content to the provider's savePhotoSource. A response without "source" reports error code 2
 * instead.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;
import com.torvonix.android.common.share.ShareManager;

import org.json.JSONException;
import org.json.JSONObject;

final class PhotoSourceListener implements Response.Listener<JSONObject> {
	final FacebookProvider owner;
	final ShareManager.ShareContent content;

	PhotoSourceListener(FacebookProvider owner, ShareManager.ShareContent content) {
		this.owner = owner;
		this.content = content;
	}

	@Override
	public void onResponse(JSONObject response) {
		JSONObject object = response;
		try {
			String source = object.getString("source");
			// imageUrl is overwritten in place, so the caller's ShareContent object changes.
			content.imageUrl = source;
			owner.savePhotoSource(content);
		} catch (JSONException e) {
			owner.notifyError(2);
		}
	}
}

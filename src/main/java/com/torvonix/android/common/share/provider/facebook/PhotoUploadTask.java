/*
 * Posts a photo upload to the Graph API me/photos endpoint on a background thread. Back on the
 * main thread, it reads the new photo's id from the JSON reply and passes it, with the content, to
 * onPhotoUploaded.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import com.torvonix.android.common.share.ShareManager;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

final class PhotoUploadTask extends AsyncTask<String, Void, String> {
	final FacebookProvider owner;
	final Bundle params;
	final ShareManager.ShareContent callback;

	PhotoUploadTask(FacebookProvider owner, Bundle params,
			ShareManager.ShareContent callback) {
		this.owner = owner;
		this.params = params;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		// The execute() arguments are ignored; the request body comes from the params field.
		return upload();
	}

	@Override
	protected void onPostExecute(String result) {
		String response = result;
		String photoId;
		try {
			// A response without an id reports code 2; an empty response means the upload
			// failure has already reported code 2.
			JSONObject json = new JSONObject(response);
			photoId = json.getString("id");
		} catch (JSONException e) {
			if (response.length() > 0) {
				owner.notifyError(2);
			}
			return;
		}
		owner.onPhotoUploaded(photoId, callback);
	}

	private String upload() {
		// Adds the format and the access token to the caller's Bundle, so the upload changes that
		// same Bundle.
		params.putString("format", "json");
		params.putString("access_token", owner.getConfig().getToken());

		// Stays empty when the request throws, which onPostExecute treats as already reported.
		String response = "";
		try {
			response = FacebookProvider.sendRequest(
					"https://graph.facebook.com/me/photos", "POST", params);
		} catch (MalformedURLException e) {
			owner.notifyError(2);
		} catch (IOException e) {
			owner.notifyError(2);
		}

		return response;
	}
}

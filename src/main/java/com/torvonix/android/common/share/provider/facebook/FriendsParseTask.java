/*
 * Parses one page of a Facebook friends JSON response off the main thread and appends friends who
 * have a birthday to the provider's shared friends list. doInBackground returns the next-page URL
 * or null. onPostExecute then reports the page as loaded and, if more pages exist, asks the
 * provider to fetch the next one. Pages chain this way until paging.next is absent.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.os.AsyncTask;

import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.model.FriendBirthday;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendsParseTask extends AsyncTask<Void, Void, String> {
	final FacebookProvider owner;
	final ShareManager.ShareRequest request;
	final String json;
	/**
	 * Set when the JSON can't be parsed, so onPostExecute neither reports the page nor loads more.
	 */
	private boolean failed;

	FriendsParseTask(FacebookProvider owner, ShareManager.ShareRequest request, String json) {
		this.owner = owner;
		this.request = request;
		this.json = json;
	}

	@Override
	protected String doInBackground(Void... params) {
		return parseFriends();
	}

	@Override
	protected void onPostExecute(String result) {
	    String next = result;
		// Skipped when parsing failed or the request was cancelled in the meantime; a null result
		// means the last page, so true is passed.
		if (!failed && !owner.cancelled.get(request.id)) {
			if (null == next) {
				owner.notifyFriendsLoaded(true, request);
			} else {
				owner.notifyFriendsLoaded(false, request);
				owner.loadMoreFriends(next, request);
			}
		}
	}

	private String parseFriends() {
		String next = null;
		// A request cancelled before parsing starts adds no friends and returns null.
		if (!owner.cancelled.get(request.id)) {
			try {
				JSONObject data = new JSONObject(json);
				JSONArray friendArray = data.getJSONArray("data");
				JSONObject paging = data.getJSONObject("paging");
				if (!paging.isNull("next")) {
					next = paging.getString("next");
				}
				JSONObject friendObject = null;
				for (int i = 0; i < friendArray.length(); ++i) {
					friendObject = (JSONObject) friendArray.get(i);
					if (friendObject.isNull("birthday")) {
						continue;
					}
					// birthday is MM/DD or MM/DD/YYYY
					String birthdayStr = friendObject.getString("birthday");
					// Birthdays shorter than five characters are skipped.
					if (birthdayStr.length() >= 5) {
						int month = Integer.valueOf(birthdayStr.substring(0, 2));
						int day = 0;
						int year = 0;
						// Example: "04/17/1990" gives month 4, day 17, year 1990; "12/25" gives
						// month 12, day 25, year 0.
						if (birthdayStr.length() > 5) {
							day = Integer.valueOf(birthdayStr.substring(3, 5));
							year = Integer
									.valueOf(birthdayStr.substring(6));
							// Years outside 1902 to 2035 are stored as 0, the same as an unknown
							// year.
							if (year > 2035) {
								year = 0;
							} else if (year < 1902) {
								year = 0;
							}
						} else {
							day = Integer.valueOf(birthdayStr.substring(3));
						}

						// Set to 1 for male and 2 for female, compared ignoring case; a missing or
						// other value gives 0.
						int gender = 0;
						if (!friendObject.isNull("gender")) {
							String genderStr = friendObject.getString("gender");
							if ("MALE".equalsIgnoreCase(genderStr)) {
								gender = 1;
							} else if ("FEMALE".equalsIgnoreCase(genderStr)) {
								gender = 2;
							}
						}

						// A friend with a birthday but without picture.data.url, name or id throws
						// here and fails the whole page.
						JSONObject pictureObject = friendObject
								.getJSONObject("picture");
						JSONObject dataObject = pictureObject
								.getJSONObject("data");

						FriendBirthday friend = new FriendBirthday(
								friendObject.getString("name"), year, month,
								day, dataObject.getString("url"),
								friendObject.getString("id"), gender);

						owner.friends.add(friend);
					}
				}
			} catch (JSONException e) {
				// Error code 4 is reported from the background thread; friends added earlier in
				// this page stay in the list.
				failed = true;
				owner.notifyError(4);
				e.printStackTrace();
			}
		}
		return next;
	}
}

/*
 * Fetches the ad platform list in the background and then either opens the platforms or reports
 * failure on the owning SDKManagerInterface. The work in doInBackground posts the first request's
 * parameters and parses the reply into owner.platforms. On a failure it sleeps and retries up to
 * the shared owner.retryCount limit. onPostExecute then runs on the UI thread and reads that same
 * owner state.
 */
package com.cn.valderel.manager;

import com.cn.valderel.ads.AdConfig;

import android.os.AsyncTask;

import com.cn.valderel.model.AdRequest;
import com.cn.valderel.service.CustomHttpClient2;
import com.cn.valderel.tools.JsonUtil;
import com.cn.valderel.tools.StringUtil;

import java.util.ArrayList;

class PlatformTask extends AsyncTask<AdRequest, Integer, ArrayList<AdConfig>> {

	@Override
	protected ArrayList<AdConfig> doInBackground(AdRequest... params) {

		return loadPlatforms(params);
	}

	@Override
	protected void onPostExecute(ArrayList<AdConfig> result) {

		super.onPostExecute(result);
		// Reads owner.platforms rather than result; both are the same reference, because
		// loadPlatforms returns owner.platforms.
		if (owner.platforms != null && owner.platforms.size() != 0) {
			owner.openPlatforms();
		} else {
			if (owner.listener != null) {
				owner.listener.onAdFailed("init infor error");
			}
			if (owner.adsCacheListener != null) {
				owner.adsCacheListener.onCacheFail("load no ad");
			}
		}
	}

	private SDKManagerInterface owner;

	PlatformTask(SDKManagerInterface where) {
		super();
		this.owner = where;
	}

	private ArrayList<AdConfig> loadPlatforms(AdRequest... params) {
		try {
			String result = CustomHttpClient2.PostFromWebByHttpClient(
					"https://s.a.adsdk.example",
					params[0].getParams(params[0], "-1"));

			if (!StringUtil.isEmptyString(result)) {

				owner.platforms = JsonUtil.getPlatforms(result);
			} else {
				throw new Exception("response has no value");
			}
		} catch (Exception e) {
			// retryCount is stored on the owner and is not reset here. Starting from 0, failures
			// one to three each sleep 500 ms and retry, and a fourth failure stops.
			owner.retryCount++;
			try {
				// 最多重试到第三次
				if (owner.retryCount <= 3) {
					Thread.sleep(500);
					// Retries pass owner.ad, not the original params, and their return value is
					// ignored, since the result is read back from owner.platforms.
					loadPlatforms(owner.ad);
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		return owner.platforms;
	}
}

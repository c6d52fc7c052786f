/*
 * Base for ad managers that first download a list of platform configs from the ad server on an
 * AsyncTask, then hand them to the subclass's executePlatform one at a time. Whenever starting a
 * platform throws or a platform reports failure, the next one is tried. The list, the slot id it
 * belongs to, retryCount and the task are shared between the main thread and the task's background
 * thread. Callers set context, id and listeners, then call requesetPlatform; onDestory cancels the
 * task and drops the list.
 */
package com.cn.valderel.manager;

import com.cn.valderel.ads.AdConfig;

import android.content.Context;
import android.os.AsyncTask;

import com.cn.valderel.manager.interf.AdsListener;
import com.cn.valderel.manager.interf.OnAdsCacheListener;
import com.cn.valderel.manager.interf.PlatformExecuteInterface;
import com.cn.valderel.manager.utils.PlatformUtils;
import com.cn.valderel.model.AdRequest;
import com.cn.valderel.service.CustomHttpClient2;
import com.cn.valderel.tools.DeviceInf;
import com.cn.valderel.tools.JsonUtil;
import com.cn.valderel.tools.StringUtil;

import java.util.ArrayList;

public abstract class SDKManagerInterface {
	public AdsListener listener = null;
	public String id = null;
	public String sid = null;
	String adKey = null;
	public AdRequest ad;
	public Context context = null;

	PlatformExecuteInterface executor = null;
	ArrayList<AdConfig> platforms;
	public OnAdsCacheListener adsCacheListener;
	/**
	 * Raised by one on each failed fetch and reset to 1 before each new fetch. Trace: failures
	 * move it 1→2 (retry), 2→3 (retry), 3→4 (stop), so at most three attempts are made.
	 */
	int retryCount = 1;// 配置请求重试次数
	/**
	 * The id the cached platforms were fetched for; requesetPlatform reuses the list only while
	 * this.id still matches.
	 */
	private String platformsSlot = null;

	protected void openPlatforms() {
		AdConfig platform = PlatformUtils.getPlatform(platforms);
		startPlatform(platform);
	}

	/**
	 * The executor is looked up before executePlatform uses it. Any exception from either step,
	 * including a null platform, sends the config to doErrorPlatform.
	 */
	private void startPlatform(AdConfig platform) {
		try {
			getPlatformExecutor(platform.getPlatform());
			executePlatform(platform);
		} catch (Exception e) {
			e.printStackTrace();
			/**
			 * 1.需要拿到的具体平台，从平台存储信息里面去查找，平台去除一个
			 * 2.当前所有的平台均失败，则放弃
			 */
			doErrorPlatform(platform);
		}
	}

	/**
	 * error2Resort yields another platform, or null when none is left. Each synchronous failure
	 * nests one more startPlatform call.
	 */
	public void doErrorPlatform(AdConfig platform) {
		AdConfig platformNew = PlatformUtils.error2Resort(platform, platforms);
		// With no platform left, the list is cleared so the next requesetPlatform fetches fresh
		// configs, and both listeners are notified.
		if (platformNew == null) {
			platforms = null;
			if (listener != null){
				listener.onAdFailed("jh");
			}
			if(adsCacheListener != null){
				adsCacheListener.onCacheFail("jh");
			}
		} else {
			startPlatform(platformNew);
		}
	}

	abstract void executePlatform(AdConfig platform);

	protected void getPlatformExecutor(String platformName) throws Exception {
		executor = PlatformAdapter.getPlatform(platformName,context);
	}


	protected void requesetPlatform(String id) {
		// Two null ids count as the same slot. The parameter id shadows the field: this.id is
		// compared and stored, while the parameter is only passed on to getAD_REQUEST.
		if (platforms != null && platforms.size() != 0
				&& (this.id == null ? platformsSlot == null : this.id.equals(platformsSlot))) {
			try {
				AdConfig platform = PlatformUtils.getPlatform(platforms);
				startPlatform(platform);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			platforms = null;
			platformsSlot = this.id;
			retryCount = 1;
			// Without a context no request is built and no listener is notified.
			if (context != null) {
				ad = DeviceInf.getAD_REQUEST(context, this.id, adKey,id);
				// A running task is cancelled before a new one starts; AsyncTask then calls
				// onCancelled instead of onPostExecute for it.
				if (task == null) {
					task = new PlatformTask(this);
				} else {
					task.cancel(true);
					task = new PlatformTask(this);
				}
				task.execute(ad);
			}
		}
	}

	public AdsListener getOnAdsListener() {
		return listener;
	}

	public void setOnAdsListener(AdsListener listener) {
		this.listener = listener;
	}

	private PlatformTask task;

	class PlatformTask extends AsyncTask<AdRequest, String, ArrayList<AdConfig>> {

		private SDKManagerInterface manager;

		PlatformTask(SDKManagerInterface manager) {
			this.manager = manager;
		}

		@Override
		protected ArrayList<AdConfig> doInBackground(AdRequest... ad) {
			return fetchPlatforms(ad);
		}

		/**
		 * 在doInBackground执行完成后被调用,有平台则打开，否则回调失败。
		 */
		@Override
		protected void onPostExecute(ArrayList<AdConfig> result) {
			super.onPostExecute(result);
			// Reads manager.platforms rather than result; fetchPlatforms returns that same field.
			if (manager.platforms!=null && manager.platforms.size() != 0) {
				manager.openPlatforms();
			} else {
				if(manager.listener != null){
					manager.listener.onAdFailed("init infor error");
				}
				if(manager.adsCacheListener != null){
					manager.adsCacheListener.onCacheFail("load no ad");
				}
			}
		}

		/**
		 * 通过HttpClient获取平台配置json
		 */
		private ArrayList<AdConfig> fetchPlatforms(AdRequest... ad) {
			try {
				// The POST body comes from getParams with "-1". An empty response is treated the
				// same as a network error.
				String regUrl = CustomHttpClient2.PostFromWebByHttpClient("https://s.a.adserver.example",
						ad[0].getParams(ad[0], "-1"));
				if (StringUtil.isEmptyString(regUrl)) {
					throw new Exception("response has no value");
				}
				manager.platforms = JsonUtil.getPlatforms(regUrl);
			} catch (Exception e) {
				// Retries by recursion after a 500 ms sleep on the background thread, so three
				// failures cost about one second of sleeping. The retry's return value is ignored
				// and the field is read below.
				manager.retryCount++;
				try {
					if (retryCount <= 3) {
						Thread.sleep(500);
						fetchPlatforms(manager.ad);
					} 
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			return manager.platforms;
		}
	}

	/**
	 * After this, context is null, so requesetPlatform fetches nothing until a context is set
	 * again.
	 */
	public void onDestory() {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
		task = null;
		if (platforms != null) {
			platforms.clear();
		}
		platforms = null;
		context = null;
		ad = null;

	}
}

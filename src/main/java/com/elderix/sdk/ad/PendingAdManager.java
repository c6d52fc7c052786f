package com.elderix.sdk.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.elderix.sdk.ad.AdManager2.AdFilter;
import com.elderix.sdk.ad.EventDispatcher.EventListener2;
import com.elderix.sdk.ad.EventDispatcher.EventType;
import com.elderix.sdk.ad.SdkScheduler.AppState.ForegroundState;
import com.elderix.sdk.ad.SdkScheduler.ProfileListener;
import com.elderix.sdk.ad.validation.AdValidator;
import com.elderix.sdk.cache.AdSession;
import com.elderix.sdk.callback.QueuedTask;
import com.elderix.sdk.callback.TaskQueue;
import com.elderix.sdk.config.AdConfig;
import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.config.AdSettings;
import com.elderix.sdk.config.EffectSettings;
import com.elderix.sdk.media.BitmapCache;
import com.elderix.sdk.media.BitmapCache.ImageRequest;
import com.elderix.sdk.placement.AdGroup;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdProfile.AdAsset;
import com.elderix.sdk.placement.AdProfile.AdAsset.AssetType;
import com.elderix.sdk.placement.AdProfile.AdFormat;
import com.elderix.sdk.placement.AdProfile.AdStatusValue;
import com.elderix.sdk.placement.AdProfile.AdUtils;
import com.elderix.sdk.placement.AdProfile.ImageAsset;
import com.elderix.sdk.placement.AdProfile.MediaList;
import com.elderix.sdk.placement.AdProfile.Pricing;
import com.elderix.sdk.placement.AdProfile.TimeKey;
import com.elderix.sdk.placement.GroupType;
import com.elderix.sdk.placement.PlacementGroups;
import com.elderix.sdk.util.DeviceInfo2;
import com.elderix.sdk.util.DownloadChecker;
import com.elderix.sdk.util.Logger;

import com.intowow.sdk.ADHelperListener;
import com.intowow.sdk.RequestInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Pending ADs (ADs which are not ready at the time they are requested) are managed here. When the
 * specific-placement AD is provided here, it will select the first request in the queue to take over
 * the AD.
 */
public final class PendingAdManager implements ProfileListener, EventListener2
{
	/**
	 * A class which is used to call its caller back when an AD is successfully retrieved or failed.
	 * @see #requestCreative(String, int, LoadCallback, long)
	 */
	public interface LoadCallback {
		/**
		 * When the retrieval failed.
		 */
		void onFailed();

		/**
		 * When the AD is ready.
		 * @param profile the AD data structure.
		 */
		void onReady(AdProfile profile);
	}

	/**
	 * An <key, callback> tuple. Used in queue.
	 */
	final class PendingRequest {
		public String key;
		//LoadCallback || ADHelperListener
		public Object listener;
		public long timestamp;
		public RequestInfo info;
	}

	/**
	 * Loads all image assets of an AD before calling the listener.
	 */
	final class CreativeRequest {
		public String key;
		public AdProfile profile;
		public ADHelperListener listener;
		public int remaining;
		public RequestInfo info;

		public CreativeRequest(String key, AdProfile profile, ADHelperListener listener, RequestInfo info) {
			this.key = key;
			this.profile = profile;
			this.listener = listener;
			this.info = info;

			MediaList media = profile.getMediaList();
			ArrayList<ImageRequest> requests = new ArrayList<ImageRequest>();
			AdAsset asset;
			for (AdFormat format : media.getFormats()) {
				asset = media.getAsset(format);
				if (asset.getAssetType() == AssetType.IMAGE) {
					String fileName = ((ImageAsset)asset).getFileName();
					// Cache key is the AD id and the file name, so AD 42 with "a.png" gives
					// "42_a.png". The path is the device id followed by the file name.
					final String imageKey = new StringBuilder().append(profile.getId()).append("_").append(fileName).toString();
					final String path  = (getContext() != null) ? new StringBuilder().append(DeviceInfo2.getInstance(getContext()).getDeviceId()).append(fileName).toString() : null;
					requests.add(new ImageRequest() {
						@Override
						public void onFileResolved(int AdId, String fileName) {
							PendingAdManager.this.markNeedCreative(AdId, fileName);
							CreativeRequest.this.finish(profile);
						}

						@Override
						public void onLoadStarted() {}

						@Override
						public void onBitmapLoaded(Bitmap bmp) {
							CreativeRequest.this.execute();
						}

						@Override
						public String getKey() {
							return imageKey;
						}

						@Override
						public String getPath() {
							return path;
						}
					});
				}
			}

			// Set before any load starts, so a callback that arrives while load() is still running
			// is counted against the full total.
			remaining = requests.size();
			if (remaining == 0) {
				listener.onADLoaded(key, profile, info);
			}
			for (ImageRequest request : requests) {
				imageLoader.load(request);
			}
		}

		/**
		 * Counts one loaded image and calls the listener once all images are loaded.
		 */
		public final void execute() {
			// Once the count reaches zero, further calls are ignored, so onADLoaded fires at most
			// once.
			if (remaining > 0) {
				remaining--;
				if (remaining == 0) {
					listener.onADLoaded(key, profile, info);
				}
			}
		}

		/**
		 * Gives up the request after one of the images failed to load.
		 * @param failedProfile the AD whose image failed.
		 */
		public final void finish(AdProfile failedProfile) {
			if (remaining > 0) {
				// Zeroing the counter makes any later onBitmapLoaded call do nothing, so the
				// listener hears at most one outcome.
				remaining = 0;
				listener.onFailed(null, -1);
			}
		}
	}

	/**
	 * A queue to hold the pending requests which waits for a specific placement to be ready to be shown.
	 */
	final class RequestQueue {
		public String key = null;
		public List<PendingRequest> requests = null;

		public RequestQueue(String key) {
			this.key = key;
			requests = new ArrayList<PendingRequest>();
		}

		public final void add(PendingRequest request) {
			for (PendingRequest r : requests) {
				if (r.key.equals(request.key)) {
					return;
				}
			}
			// Only the first request with a given key is kept, along with its first timestamp. A
			// repeated key neither moves the request back in line nor adds a second callback.
			request.timestamp = System.currentTimeMillis();
			requests.add(request);
		}

		public final void remove(PendingRequest request) {
			for (PendingRequest r : requests) {
				if (r.key.equals(request.key)) {
					requests.remove(r);
					// Stopping after the first removal keeps the loop from running on a list it
					// has just changed.
					break;
				}
			}
		}
	}


	// private members
	/**
	 * @see AdSession
	 */
	AdSession adHost = null;

	private AssetLoader assetLoader = null;
	private SdkScheduler appState = null;
	private BitmapCache imageLoader = null;
	private TaskQueue timeoutScheduler = null;
	private Set<Integer> loadedIds = new HashSet<Integer>();
	Map<String, RequestQueue> requestQueues = null;
	private boolean enabled = true;

	/**
	 * Initialize manager
	 * @param appState container object.
	 * @param adHost AD holder by the manager.
	 * @param imageLoader image file retriever.
	 * @param enabled whether this object is enabled to run.
	 */
	public PendingAdManager(SdkScheduler appState, AdSession adHost, BitmapCache imageLoader, boolean enabled) {
		this.enabled = enabled;
		// When disabled, no collaborators are kept and the public entry points return or fail
		// early instead of touching them.
		if (this.enabled) {
			this.appState = appState;
			this.adHost = adHost;
			this.assetLoader = new AssetLoader(adHost.getStore());
			this.imageLoader = imageLoader;
			this.requestQueues = new HashMap<String, RequestQueue>();

			// load assets and start listening for ready profiles
			refreshAssets();
			this.appState.onProfileReady(this);
		}
	}

	/**
	 * This task re-checks the AD's assets at the given time. If they are not all downloaded, the AD is
	 * marked as needing its creatives; otherwise it is offered to the pending requests again.
	 */
	private QueuedTask newAdTimeoutTask(final int id, final long timeMillis) {
		QueuedTask task = new QueuedTask() {
			@Override
			public void execute() {
				if (adHost != null) {
					AdProfile ad = adHost.lookupProfile(id);
					if (ad != null) {
						// When the time is up, an AD with missing files is marked NEED_CREATIVE.
						// Otherwise it is offered to the waiting requests again.
						if (!DownloadChecker.isAllDownloaded(getContext(), ad.getMediaList())) {
							PendingAdManager.this.markNeedCreative(id, null);
						} else {
							onProfileReady(ad);
						}
					}
				}
			}

			@Override
			public long getTimestamp() {
				return timeMillis;
			}

			@Override
			public String getKey() {
				// The AD id as a decimal string, so AD 42 gives the key "42".
				return new StringBuilder().append(id).toString();
			}

			@Override
			public boolean isDue(long timeMillis) {
				// Comparing the difference with zero, rather than the two times directly, keeps
				// the check right even if the clock values wrap past Long.MAX_VALUE.
				return (timeMillis - getTimestamp()) >= 0;
			}
		};

		return task;
	}

	/**
	 * This task is used to resolve the situation when a pending request is not fulfilled for a long
	 * time and notify the caller with failed error.
	 * @param placementName the waiting placement name.
	 * @param requestKey the caller tag.
	 * @param timeMillis the timestamp this task will be run.
	 */
	private QueuedTask newPlacementTimeoutTask(final String placementName, final String requestKey, final long timeMillis) {
		QueuedTask task = new QueuedTask() {
			@Override
			public void execute() {
				if (requestQueues != null) {
					synchronized (requestQueues) {
						RequestQueue queue = requestQueues.get(placementName);
						if (queue != null) {
							// Matches are collected first and removed afterwards, because removing
							// from queue.requests while iterating over it would throw
							// ConcurrentModificationException.
							List<PendingRequest> pendings = new ArrayList<PendingRequest>();
							for (PendingRequest pending : queue.requests) {
								if (pending.key.equals(requestKey)) {
									pendings.add(pending);
								}
							}

							for (PendingRequest pending : pendings) {
								// Listeners are either LoadCallback or ADHelperListener. Anything
								// that is not a LoadCallback is cast to ADHelperListener.
								if (pending.listener instanceof PendingAdManager.LoadCallback) {
									((PendingAdManager.LoadCallback)pending.listener).onFailed();
								} else {
									((ADHelperListener)pending.listener).onFailed(null, -1);
								}

								queue.remove(pending);
							}
						}
					}
				}
			}

			@Override
			public long getTimestamp() {
				return timeMillis;
			}

			@Override
			public String getKey() {
				return requestKey;
			}

			@Override
			public boolean isDue(long timeMillis) {
				return (timeMillis - getTimestamp()) >= 0;
			}
		};

		return task;
	}

	/**
	 * Apply the effect setting (especially `dismiss-time`) to a profile.
 	 * @param group the ad group. The effect setting are attached to a group and thus an AD shall have its group.
	 * @param profile the dest AD.
	 * @return a new AD with the effect setting applied.
	 */
	private AdProfile applyDismissTime(AdGroup group, AdProfile profile) {
		if (group != null) {
			AdSettings settings = AdManager2.getInstance(PendingAdManager.this.getContext()).getSettings();
			if (settings != null) {
				EffectSettings.EffectSetting effectSetting = settings.getEffectSetting(group.getName());
				if (effectSetting != null) {
					long dismissTime = effectSetting.getDismissTime();
					String[] types = effectSetting.getTypes();

					boolean isVideoAd = AdUtils.isVideo(profile.getFormat());
					JSONObject json = null;
					for (String type : types) {
						// Type names are compared case-sensitively, and only the first matching
						// type is applied.
						if ((type.equals("VIDEO") && isVideoAd) || (type.equals("IMAGE") && !isVideoAd)) {
							try {
								// Copies the JSON through its string form so the caller's profile
								// is left unchanged and a new AdProfile is built from the copy.
								json = new JSONObject(profile.getJson().toString());
								JSONObject obj = json.optJSONObject("effect_setting");
								// If the profile has no "effect_setting" object, this put throws
								// and the exception is swallowed. The copy is still non-null and
								// the profile is rebuilt without the dismiss time.
								obj.put(TimeKey.DISMISS_TIME.toString().toLowerCase(), dismissTime);
							} catch (Exception e) {}
							break;
						}
					}

					if (json != null) {
						profile = AdProfile.fromJson(json);
					}
				}
			}
		}

		return profile;
	}

	/**
	 * Marks the AD as needing its creatives again. In develop mode the event is logged.
	 *
	 * @param adId the waiting AD id.
	 * @param fileName the file name used to construct a log. Optional.
	 */
	private void markNeedCreative(int adId, String fileName) {
		// The log line is written only in develop mode. The status is marked NEED_CREATIVE either
		// way.
		if (AdConfigUrls.developMode && appState.getAdManager() != null) {
			appState.getAdManager().logMessage(String.format("adid(%d) Asses not Vaild mark NEED_CREATIVE %s", adId, (fileName != null) ? new StringBuilder().append("name(").append(fileName).append(")").toString() : ""));
		}

		if (adHost != null) {
			AdProfile response = adHost.getProfile(adId);
			adHost.setStatus(response, AdStatusValue.NEED_CREATIVE);
		}
	}

	private void notifyReady(LoadCallback callback, AdProfile profile, AdProfile newProfile) {
		// Images are preloaded from the unmodified profile, while the caller receives the copy
		// with the dismiss time applied.
		preloadImages(profile);
		callback.onReady(newProfile);
	}

	private void notifyListenerLoaded(ADHelperListener listener, AdProfile profile, AdProfile newProfile, String tag, RequestInfo info) {
		preloadImages(profile);
		listener.onADLoaded(tag, newProfile, info);
	}

	/**
	 * Start checking timeout for the AD when it is being displayed.
	 */
	private void scheduleTimeout(String placementName, AdProfile profile) {
		AdGroup group = AdManager2.getInstance(getContext()).getGroup(placementName);

		if (timeoutScheduler != null && adHost != null) {
			Pricing pricing = profile.getPricing();
			// CPD and CPH ADs are never timed out here.
			if (!(pricing == Pricing.CPD || pricing == Pricing.CPH)) {
				// 15000 ms is used when the group or settings cannot be found. A configured value
				// of 0 disables the re-check.
				long timeoutMillis = 15000l;
				if (group != null && appState != null && appState.getSettings() != null) {
					timeoutMillis = appState.getSettings().getTimeoutMillis(group.getName());
				}
				if (timeoutMillis != 0) {
					// The deadline is based on the host's clock, so a timeout of 15000 at time
					// 1000 is due at 16000.
					timeoutScheduler.enqueue(newAdTimeoutTask(profile.getId(), timeoutMillis + adHost.getCurrentTime()));
				}
			}
		}
	}

	/**
	 * Apply effect setting to the AD.
	 */
	private AdProfile resolveCreative(String placementName, AdProfile profile) {
		AdGroup group = AdManager2.getInstance(getContext()).getGroup(placementName);
		profile = applyDismissTime(group, profile);

		return profile;
	}

	/**
	 * Loads the host's profiles into the asset loader.
	 */
	private void refreshAssets() {
		List<AdProfile> profiles = adHost.getProfiles();
		PlacementGroups groups = adHost.getPlacementGroups();
		AdSettings settings = adHost.getAdSettings();
		if (groups != null && settings != null && settings.getStrategy() != null) {
			assetLoader.load(profiles, groups, settings.getStrategy());
		}
	}

	private void preloadImages(AdProfile profile) {
		// Images are preloaded only for video ADs while the app is in the foreground. Load results
		// are ignored, except that a resolved missing file marks the AD NEED_CREATIVE.
		if (appState.getAppState().getState() == ForegroundState.FOREGROUND && AdUtils.isVideo(profile.getFormat())) {
			// preload all images of a video AD in foreground mode
			MediaList media = profile.getMediaList();
			AdAsset asset;
			for (AdFormat format : media.getFormats()) {
				asset = media.getAsset(format);
				if (asset.getAssetType() == AssetType.IMAGE) {
					String fileName = ((ImageAsset)asset).getFileName();
					final String imageKey = new StringBuilder().append(profile.getId()).append("_").append(fileName).toString();
					final String path  = (getContext() != null) ? new StringBuilder().append(DeviceInfo2.getInstance(getContext()).getDeviceId()).append(fileName).toString() : null;
					imageLoader.load(new ImageRequest() {
						@Override
						public void onLoadStarted() {}

						@Override
						public void onBitmapLoaded(Bitmap bmp) {}

						@Override
						public void onFileResolved(int AdId, String fileName) {
							PendingAdManager.this.markNeedCreative(AdId, fileName);
						}

						@Override
						public String getKey() {
							return imageKey;
						}

						@Override
						public String getPath() {
							return path;
						}
					});
				}
			}
		}
	}

	final Context getContext() {
		return (appState != null) ? appState.getContext() : null;
	}

	/**
	 * Selects a ready AD for the placement and request.
	 *
	 * @param placementName the placement whose AD is queried.
	 * @param requestKey the request key on the placement. Both placement and request key are available for a specific request.
	 * @param adId a specific AD id which the caller wants.
	 * @param filter only when the filter passed can the returned AD be available.
	 * @return the AD which matches all conditions specified, or null if there is none.
	 */
	public synchronized AdProfile getCreative(String placementName, String requestKey, int adId, final AdFilter filter) {
		if (!enabled) { return null; }

		if (!adHost.isReady()) {
			Logger.w("[%s] Assets Not Ready", requestKey);
			return null;
		}

		AdConfig config = (adHost.getAdSettings() != null) ? adHost.getAdSettings().getAdConfig(): null;
		int count = appState.getAppState() != null ? appState.getAppState().getCount() : 0;
		AdProfile profile = assetLoader.select(adHost.getCurrentTime(), placementName, requestKey, adId, adHost.getRegion(), count, config, filter);
		if (profile != null && profile.getStatus() == AdStatusValue.READY) {
			// The download check runs only for the first selection of an id in a session. The id
			// is recorded before the check, so a later selection of the same id skips it.
			// loadedIds is cleared on SESSION_END.
			if (!loadedIds.contains(profile.getId())) {
				loadedIds.add(profile.getId());
				if (!DownloadChecker.isAllDownloaded(appState.getContext(), profile.getMediaList())) {
					markNeedCreative(profile.getId(), null);
					return null;
				}
			}

			scheduleTimeout(requestKey, profile);
			return resolveCreative(requestKey, profile);
		} else {
			return null;
		}
	}

	@Override
	public final List<EventType> getTypes() {
		return Arrays.asList(EVENT_TYPES);
	}

	private static final EventType[] EVENT_TYPES = {
		EventType.SESSION_START,
		EventType.SESSION_END,
		EventType.DATA_PH_CFG_CHANGED,
		EventType.DATA_ADLIST_CHANGED,
		EventType.DATA_SERVING_CFG_CHANGED,
	};

	@Override
	public final void onEvent(Bundle b) {
		if (!enabled) return;

		// The event type is sent as an ordinal, so the sender's value must match the order of
		// EventType.values(). A value out of range throws.
		EventType type = EventType.values()[b.getInt("type")];
		if (type == EventType.SESSION_START) {
			assetLoader.start();
			if (timeoutScheduler != null) { timeoutScheduler.start(); }
		} else if (type == EventType.SESSION_END) {
			assetLoader.stop();
			loadedIds.clear();
			if (timeoutScheduler != null) { timeoutScheduler.stop(); }
			// Ending a session resets the per-session state: first-load checks, the timeout queue
			// and failed image ids.
			BitmapCache.clearFailedIds();
		} else if (type == EventType.DATA_PH_CFG_CHANGED ||
					type == EventType.DATA_ADLIST_CHANGED ||
					type == EventType.DATA_SERVING_CFG_CHANGED) {
			refreshAssets();
		}
	}

	/**
	 * Override the timeout checker.
	 * @param scheduler another scheduler.
	 */
	public final void setTimeoutScheduler(TaskQueue scheduler) {
		if (!enabled) return;

		timeoutScheduler = scheduler;
	}

	// ProfileListener
	/**
	 * When the AD is ready to be shown, this method is called (by a listener). If the AD is valid for the current
	 * time and region, the pending requests waiting on its placements are called back.
	 *
	 * @param profile the ready AD.
	 */
	@Override
	public final void onProfileReady(AdProfile profile) {
		// When the manager is disabled these fields stay null, so every ready-profile event
		// returns here.
		if (adHost == null ||
			imageLoader == null ||
			requestQueues == null ||
			profile == null ||
			profile.getPlacementNames() == null) { return; }

		long now = adHost.getCurrentTime();
		boolean validTime = AdValidator.isTimeValid(profile, now);
		boolean validRegion = AdValidator.isRegionValid(profile, adHost.getRegion());

		if (!(validTime && validRegion)) {
			return;
		}

		// Locking requestQueues is needed as well as the method locks, because this method and the
		// timeout tasks are not synchronized methods.
		synchronized (requestQueues) {
			Pricing pricing = profile.getPricing();
			String[] placementNames = profile.getPlacementNames();

			long timeoutMillis;
			GroupType groupType;
			AdProfile newProfile;
			String firstName = null;
			RequestQueue firstQueue = null;

			// pricing other than CPD / CPH
			if (!(pricing == Pricing.CPD || pricing == Pricing.CPH)) {

				// find the first group to fulfill: always find the longest waiting request
				for (String name : placementNames) {
					RequestQueue rq = requestQueues.get(name);
					if (rq == null || rq.requests.size() == 0) { continue; }
					// Only the queue whose head request has waited longest is served. Heads are
					// compared by the time they were added, so with heads added at 1000 and 900
					// the second queue wins.
					if (firstQueue == null || rq.requests.get(0).timestamp < firstQueue.requests.get(0).timestamp) {
						firstName = name;
						firstQueue = rq;
					}
				}

				if (firstQueue == null) { return; }

				// setup base infos
				timeoutMillis = (appState != null && appState.getSettings() != null) ? appState.getSettings().getTimeoutMillis(firstName) : 0;
				newProfile = applyDismissTime(adHost.getGroup(firstName), profile);

				// The first request in the winning queue gets the AD and every other request in
				// that queue is failed. The queue is then emptied, so a later timeout task finds
				// nothing to fail.
				for (int idx = 0; idx < firstQueue.requests.size(); ++idx) {
					PendingRequest request = firstQueue.requests.get(idx);
					if (idx == 0) {
						profile.setShownTime(now);
						if (timeoutScheduler != null) {
							timeoutScheduler.enqueue(newAdTimeoutTask(profile.getId(), now + timeoutMillis));
						}

						if (request.listener instanceof PendingAdManager.LoadCallback) {
							notifyReady((PendingAdManager.LoadCallback)request.listener, profile, newProfile);
						} else {
							notifyListenerLoaded((ADHelperListener)request.listener, profile, newProfile, request.key, request.info);
						}
					} else {
						if (request.listener instanceof PendingAdManager.LoadCallback) {
							((PendingAdManager.LoadCallback)request.listener).onFailed();
						} else {
							((ADHelperListener)request.listener).onFailed(null, -1);
						}
					}
				}

				firstQueue.requests.clear();
			// CPD / CPH
			} else {
				// fulfill all groups
				for (String name : placementNames) {
					RequestQueue rq = requestQueues.get(name);
					if (rq == null) { continue; }

					AdGroup group = adHost.getGroup(name);
					groupType = null;
					if (group != null) {
						groupType = group.getGroupType();
					}

					newProfile = applyDismissTime(group, profile);
					for (PendingRequest request : rq.requests) {
						if (request.listener instanceof PendingAdManager.LoadCallback) {
							notifyReady((PendingAdManager.LoadCallback)request.listener, profile, newProfile);
						} else {
							notifyListenerLoaded((ADHelperListener)request.listener, profile, newProfile, request.key, request.info);
						}

						// stream groups get the AD prepared per request
						if (groupType != null && groupType == GroupType.STREAM) {
							// Stream groups get the AD prepared once per request, under the
							// request key with the pricing appended, so "feed" with CPD becomes
							// "feed_CPD".
							assetLoader.prepareStream(adHost.getCurrentTime(), profile, new StringBuilder().append(request.key).append("_").append(pricing).toString());
						}
					}

					rq.requests.clear();
				}
			}
		}
	}

	/**
	 * Does nothing when the manager was created disabled.
	 */
	public final void clearPlacement(String requestKey) {
		if (assetLoader != null) {
			assetLoader.clearPlacement(requestKey);
		}
	}

	public final synchronized void removeRequest(String tag, int adId) {
		if (!enabled) return;

		AdGroup group = adHost.findGroup(tag);
		if (group != null) {
			// get the holder group name
			String groupName = group.getName();
			if (groupName == null) { return; }

			// create-on-request to the group queue
			synchronized (requestQueues) {
				if (!requestQueues.containsKey(groupName)) {
					requestQueues.put(groupName, new RequestQueue(groupName));
				}

				RequestQueue queue = requestQueues.get(groupName);
				// Builds the same "tag_adId" form as requestCreative, so "home" with 7 gives
				// "home_7". Only keys built this way match.
				String requestKey = String.format("%s_%d", tag, adId);
				for (PendingRequest request : queue.requests) {
					if (request.key.equals(requestKey)) {
						queue.requests.remove(request);
						break;
					}
				}
			}
		}
	}

	/**
	 * Retrieve a AD.
	 * @param requestKey the caller key used to identify a request. Could be anything. Since the caller might fired many
	 *        requests in a small period of time, this key is to identify which response belongs to which request.
	 * @param adId a specific AD id to retrieve.
	 * @param callback the callback use to notify the caller the result. If there is no AD available, a result is returned
	 *        later when the timeout was passed or an usable AD is found.
	 * @param timeoutPending the timeout to keep the requests pending without a response returned.
	 */
	public final synchronized void requestCreative(String requestKey, int adId, PendingAdManager.LoadCallback callback, long timeoutPending) {
		if (!enabled) {
			callback.onFailed();
			return;
		}

		if (!adHost.isReady()) {
			callback.onFailed();
			return;
		}

		AdGroup group = adHost.findGroup(requestKey);
		if (group == null) {
			callback.onFailed();
			return;
		}

		// get the holder group name
		String groupName = group.getName();
		if (groupName == null) {
			callback.onFailed();
			return;
		}

		// first find if there is already a strategy-selected profile
		AdConfig config = (adHost.getAdSettings() != null) ? adHost.getAdSettings().getAdConfig() : null;
		int count = appState.getAppState() != null ? appState.getAppState().getCount() : 0;
		// The request key is passed as both placement name and request key.
		AdProfile profile = assetLoader.select(adHost.getCurrentTime(), requestKey, requestKey, adId, adHost.getRegion(), count, config, null);
		if (profile != null && profile.getStatus() == AdStatusValue.READY) {
			// if an AD is found
			if (!loadedIds.contains(profile.getId())) {
				loadedIds.add(profile.getId());
				if (!DownloadChecker.isAllDownloaded(appState.getContext(), profile.getMediaList())) {
					markNeedCreative(profile.getId(), null);
					callback.onFailed();
					return;
				}
			}

			scheduleTimeout(requestKey, profile);
			callback.onReady(resolveCreative(requestKey, profile));
			return;
		}

		// otherwise create request on the waiting queue and start timer
		synchronized (requestQueues) {
			if (!requestQueues.containsKey(groupName)) {
				requestQueues.put(groupName, new RequestQueue(groupName));
			}

			RequestQueue queue = requestQueues.get(groupName);
			PendingRequest request = new PendingRequest();
			// The queue key joins the request key and AD id, so "home" with 7 gives "home_7". The
			// placement timeout task uses the same key.
			request.key = String.format("%s_%d", requestKey, adId);
			request.listener = callback;
			queue.add(request);

			if (timeoutScheduler != null) {
				timeoutScheduler.enqueue(newPlacementTimeoutTask(groupName, request.key, adHost.getCurrentTime() + timeoutPending));
			}
		}
	}

	public final synchronized void requestAd(String requestKey, String tag, int adId, ADHelperListener listener, long timeoutPending, RequestInfo info) {
		if (!enabled) {
			listener.onFailed(null, -1);
			return;
		}

		if (!adHost.isReady()) {
			listener.onFailed(null, -1);
			return;
		}

		AdGroup group = adHost.findGroup(tag);
		if (group == null) {
			listener.onFailed(null, -1);
			return;
		}

		// get the holder group name
		String groupName = group.getName();
		if (groupName == null) {
			listener.onFailed(null, -1);
			return;
		}

		// first find if there is already a strategy-selected profile
		AdConfig config = (adHost.getAdSettings() != null) ? adHost.getAdSettings().getAdConfig() : null;
		int count = appState.getAppState() != null ? appState.getAppState().getCount() : 0;

		AdProfile profile = assetLoader.select(adHost.getCurrentTime(), requestKey, tag, adId, adHost.getRegion(), count, config, null);
		// As in requestCreative, a selected AD is used here only when its status is READY.
		if (profile != null && profile.getStatus() == AdStatusValue.READY) {
			// if AD is ready
			scheduleTimeout(tag, profile);
			profile = resolveCreative(tag, profile);
			// A ready AD is reported through CreativeRequest only after all of its image assets
			// have loaded.
			new CreativeRequest(requestKey, profile, listener, info);
			return;
		}

		// otherwise create request on the waiting queue and start timer
		synchronized (requestQueues) {
			// A CPH AD that was found but is not ready waits on its first placement name instead
			// of the group name.
			if (profile != null && profile.getPricing() == Pricing.CPH) {
				groupName = profile.getPlacementNames()[0];
			}

			if (!requestQueues.containsKey(groupName)) {
				requestQueues.put(groupName, new RequestQueue(groupName));
			}

			RequestQueue queue = requestQueues.get(groupName);
			PendingRequest request = new PendingRequest();
			request.key = requestKey;
			request.listener = listener;
			request.info = info;
			queue.add(request);

			if (timeoutScheduler != null) {
				timeoutScheduler.enqueue(newPlacementTimeoutTask(groupName, request.key, adHost.getCurrentTime() + timeoutPending));
			}
		}
	}

}

/*
 * Builds analytics events as JSON, queues them, and sends them in timed batches. Until initialize
 * is given a config, encoded events wait in an in-memory list and no flush is scheduled.
 * initialize creates the file-backed queue and the executor, enables scheduling, and moves the
 * waiting events into the queue. scheduleFlush posts FlushRunnable on the handler; it sends the
 * collected placement summaries and hands CheckRunnable to the executor, which flushes the queue
 * and reschedules. flushScheduled is shared with CheckRunnable to keep at most one post
 * outstanding. In offline mode every event is dropped.
 */
package com.elderix.sdk.params;

import android.os.Handler;

import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.debug.MessageHandler;
import com.elderix.sdk.settings.AdSettings;
import com.elderix.sdk.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventTracker
{
	/**
	 * Passed into every EventBuilder; nothing here changes it.
	 */
	private int batchSize = 10;

	// stuff needed to populate the eventProps
	private String appId = null;
	private String senderId = null;
	private String appKey = null;
	private int apiLevel = 0;

	/**
	 * Package-visible so CheckRunnable can clear it. While it is true, further scheduleFlush calls
	 * do nothing.
	 */
	boolean flushScheduled = false;
	/**
	 * Becomes true only in initialize, so scheduleFlush does nothing before a config has been
	 * applied.
	 */
	private boolean enabled = false;
	/**
	 * Default until initialize reads it from the config. A negative value stops scheduleFlush from
	 * ever posting.
	 */
	private long flushIntervalMs = 15000;
	/**
	 * trackVideoView drops views shorter than this; with the default of 3000, a reported duration
	 * of 2500 is not sent.
	 */
	private long minVideoDuration = 3000;

	/**
	 * Stays null until initialize, and enqueue and initialize both use null to mean "not yet
	 * initialized".
	 */
	DataStore fileQueue = null;

	// thread on which the file queue is flushed.
	ExecutorService executor = null;

	// holds encoded events until we get initialize() sdk's config
	private List<String> pendingEvents = null;

	private List<String> trackedUrls = null;

	// handler from which to queue runnables to scheduler for timed callbacks.
	private Handler handler = null;
	/**
	 * Package-visible so CheckRunnable can read the foreground state.
	 */
	AdSettings deviceInfo = null;

	private boolean offlineMode = false;
	private MessageHandler listener = null;

	/**
	 * Read by CheckRunnable: while paused, events are still queued and flushes are still
	 * scheduled, but the queue is not flushed.
	 */
	boolean paused = false;
	/**
	 * Maps a slot id to the positions and placement ids recorded for it. sendSummaries empties it.
	 */
	Map<String, ImpressionSummary> pendingSummaries = null;

	// runnable posted after the flush interval; sends the pending summaries and
	// starts flushing the file queue.
	private Runnable flushRunnable = new FlushRunnable (this);

	// runnable flushing the file queue on the executor.
	Runnable checkRunnable = new CheckRunnable (this);

	/**
	 * Groups placement ids by position. The TreeMap makes toJson visit positions in ascending
	 * order.
	 */
	private final class ImpressionSummary
	{
		private Map<Integer, JSONArray> itemsByIndex = null;

		public ImpressionSummary ()
		{
			this.itemsByIndex = new TreeMap<Integer, JSONArray> ();
		}


		/**
		 * After add(0,"a"), add(0,"b") and add(2,"c"), this returns {"0":["a","b"],"2":["c"]}. It
		 * returns null when nothing was added or when a JSON error occurs.
		 */
		public final JSONObject toJson ()
		{
			int size = itemsByIndex.size ();

			try
			{
				if (size > 0)
				{
					JSONObject result = new JSONObject ();

					for (Integer indexKey : itemsByIndex.keySet ())
						result.put (indexKey.toString (),
									itemsByIndex.get (indexKey));

					return result;
				}
			}
			catch (Exception e)
			{
			}

			return null;
		}


		/**
		 * Ids are appended without checking for duplicates, so recording the same placement twice
		 * lists it twice.
		 */
		public final void add (int index, String adUnitId)
		{
			JSONArray adUnits = itemsByIndex.get (index);

			if (adUnits == null)
			{
				adUnits = new JSONArray ();
				itemsByIndex.put (index, adUnits);
			}

			adUnits.put (adUnitId);
		}
	}

	/**
	 * App id, sender id, app key, API level and tracked URLs are copied once here. Device, session
	 * and user ids are read again in createRequest for every event.
	 */
	public EventTracker (Handler handler, AdSettings deviceInfo,
						 boolean offlineMode)
	{
		this.handler = handler;
		this.deviceInfo = deviceInfo;

		this.appId = deviceInfo.getAppId ();
		this.senderId = deviceInfo.getSenderId ();
		this.appKey = deviceInfo.getAppKey ();
		this.apiLevel = deviceInfo.getApiLevel ();
		this.trackedUrls = deviceInfo.getTrackedUrls ();

		this.offlineMode = offlineMode;

		this.pendingEvents = new LinkedList<String> ();
		this.pendingSummaries = new HashMap<String, ImpressionSummary> ();
	}

	private EventBuilder createRequest (RequestType requestType, EventScope eventScope)
	{
		return new EventBuilder (appId, batchSize,
								 RequestType.toWireName (requestType),
								 deviceInfo.getDeviceId (), deviceInfo.getSessionId (), eventScope,
								 senderId, deviceInfo.getUserId (), trackedUrls, appKey, apiLevel,
								 AdConfigUrls.developMode);
	}

	private void send (EventBuilder builder)
	{
		// A builder that yields null is dropped silently.
		JSONObject obj = builder.build ();

		if (obj != null)
			enqueue (obj.toString ());
	}

	// sends the collected placement summaries as one ad request event
	static void sendSummaries (EventTracker tracker)
	{
		// Runs on the handler from FlushRunnable. Nothing is sent when no placements were recorded
		// since the last run.
		int size = tracker.pendingSummaries.size ();

		try
		{
			if (size != 0)
			{
				JSONObject obj = new JSONObject ();

				for (String slotId : tracker.pendingSummaries.keySet ())
					obj.put (slotId, tracker.pendingSummaries.get (slotId).toJson ());

				// Cleared before the send, so an exception while building or sending drops these
				// summaries instead of keeping them for the next run.
				tracker.pendingSummaries.clear ();
				tracker.send (tracker.createRequest (RequestType.AD_REQUEST,
													 EventScope.ADREQ).putJson (ProfileKey.REQUESTS, obj));
			}
		}
		catch (Exception e)
		{
			Logger.e (e);
		}
	}

	/**
	 * Synchronized with flushPending so an event cannot be added to the in-memory list while it is
	 * being moved into the file queue. If adding to the file queue fails, the error is logged and
	 * the event is lost.
	 */
	private synchronized void enqueue (String encodedEvent)
	{
		if (encodedEvent == null || offlineMode)
			return;

		if (fileQueue == null)
			pendingEvents.add (encodedEvent);
		else
		{
			try
			{
				fileQueue.add (encodedEvent);
				scheduleFlush ();
			}
			catch (Exception e)
			{
				Logger.e (e);
			}
		}
	}

	/**
	 * Runs once from initialize after fileQueue exists. An event that fails to add is logged and
	 * skipped, and the list is emptied afterwards either way.
	 */
	private synchronized void flushPending ()
	{
		if (pendingEvents.size () == 0)
			return;

		for (String encodedEvent : pendingEvents)
		{
			try
			{
				fileQueue.add (encodedEvent);
			}
			catch (Exception e)
			{
				Logger.e (e);
			}
		}

		scheduleFlush ();
		pendingEvents.clear ();
	}

	// posts the flush runnable after the flush interval, unless one is already pending
	final void scheduleFlush ()
	{
		if (enabled && !flushScheduled && handler != null && flushRunnable != null &&
			flushIntervalMs >= 0)
		{
			// Set before posting so a second call made before the post runs sees the flag and does
			// not post a duplicate.
			flushScheduled = true;
			handler.postDelayed (flushRunnable, flushIntervalMs);
		}
	}

	public final void pause ()
	{
		paused = true;
	}

	public final void resume ()
	{
		paused = false;
		scheduleFlush ();
	}

	/**
	 * Only the first call with a non-null config takes effect. A null config returns without
	 * enabling anything, so a later call can still initialize.
	 */
	public final void initialize (SdkConfig adSettings, File path)
	{
		// !important: a config is only applied once
		if (this.fileQueue != null)
			return;

		if (adSettings == null)
			return;

		flushIntervalMs = adSettings.getFlushInterval ();
		minVideoDuration = adSettings.getMinVideoDuration ();
		fileQueue = new DataStore (path, adSettings.getQueueLimit ());
		// Hands over a listener set earlier through setListener, before the queue existed.
		fileQueue.setListener (listener);

		executor = Executors.newSingleThreadExecutor ();

		// Must be set before flushPending, whose scheduleFlush call would do nothing while enabled
		// is false.
		enabled = true;

		flushPending ();
	}

	/**
	 * Works before or after initialize: the listener is kept here and passed to the queue whenever
	 * the queue exists.
	 */
	public final void setListener (MessageHandler listener)
	{
		this.listener = listener;

		if (fileQueue != null)
			fileQueue.setListener (listener);
	}

	public final void setTrackedUrls (List<String> trackedUrls)
	{
		this.trackedUrls = trackedUrls;
	}


	/**
	 * A battery level of -1 is left out. location, when given, must hold latitude at index 0 and
	 * longitude at index 1.
	 */
	public final void trackOpen (double[] location, int batteryLevel)
	{
		try
		{
			EventBuilder builder =
				createRequest (RequestType.OPEN, EventScope.APP);

			if (batteryLevel != -1)
				builder.putInt (ProfileKey.DEVICE_LEVEL, batteryLevel);

			builder.putBoolean (ProfileKey.NO_RETARGETING,
											 deviceInfo.isNoRetargeting ());

			if (location != null)
			{
				builder.putDouble (ProfileKey.LATITUDE, location[0]);
				builder.putDouble (ProfileKey.LONGITUDE, location[1]);
			}

			send (builder);
		}
		catch (JSONException e)
		{
			Logger.e (e);
		}
	}

	public final void trackClose (int totalImpressions)
	{
		try
		{
			send (
				createRequest (RequestType.CLOSE, EventScope.APP).putInt (ProfileKey.DURATION, totalImpressions));
		}
		catch (JSONException e)
		{
			Logger.e (e);
		}
	}

	public final void trackBackgroundFetch (String batterySaverMode,
											int backgroundFetchStatus, int batteryLevel)
	{
		try
		{
			EventBuilder builder = createRequest (RequestType.BACKGROUND_FETCH,
												  EventScope.APP);
			builder.putString (ProfileKey.BATTERY_STATUS, batterySaverMode);
			builder.putInt (ProfileKey.BATTERY_LEVEL, backgroundFetchStatus);
			builder.putInt (ProfileKey.REMAINING_SPACE, batteryLevel);
			send (builder);
		}
		catch (JSONException e)
		{
			Logger.e (e);
		}
	}

	public final void trackFetch (JSONObject props)
	{
		try
		{
			send (
				createRequest (RequestType.FETCH, EventScope.AD).setProps (props));
		}
		catch (Exception e)
		{
			Logger.e (e);
		}
	}

	public final void trackRemove (int adUnitId, int totalImpressions)
	{
		try
		{
			send (
				createRequest (RequestType.REMOVE, EventScope.AD).putInt (ProfileKey.ITEM_ID, adUnitId).putInt (ProfileKey.IMPRESSIONS, totalImpressions));
		}
		catch (JSONException e)
		{
			Logger.e (e);
		}
	}

	public final void trackVideoView (JSONObject props)
	{
		// optInt yields 0 when the duration key is missing, so such a view is dropped whenever
		// minVideoDuration is positive.
		int watchDuration = props.optInt (ProfileKey.keyName (ProfileKey.DURATION));
		if (watchDuration < minVideoDuration)
			return;

		try
		{
			send (
				createRequest (RequestType.VIDEO_VIEW, EventScope.AD).setProps (props));
		}
		catch (Exception e)
		{
			Logger.e (e);
		}
	}

	/**
	 * Sends any request type, always with AD scope.
	 */
	public final void trackEvent (RequestType requestType, JSONObject props)
	{
		try
		{
			send (
				createRequest (requestType, EventScope.AD).setProps (props));
		}
		catch (Exception e)
		{
			Logger.e (e);
		}
	}

	/**
	 * OS_TYPE is always 0. The IDFA is added only when deviceInfo has one, and a battery level of
	 * -1 is left out.
	 */
	public final void trackRegister (String osVersion, String brand,
									 String model, String osBuild, int apiLevel, int batteryLevel,
									 String networkType)
	{
		try
		{
			EventBuilder builder = createRequest (RequestType.REGISTER,
												  EventScope.APP)
			.putInt (ProfileKey.OS_TYPE, 0)
			.putString (ProfileKey.OS_VERSION,
									 osVersion)
			.putString (ProfileKey.DEVICE_MODEL,
									 brand)
			.putString (ProfileKey.MANUFACTURER,
									 model)
			.putString (ProfileKey.APP_VERSION,
									 osBuild)
			.putInt (ProfileKey.SDK_VERSION,
											apiLevel)
			.putString (ProfileKey.CARRIER,
									 networkType);

			String idfa = deviceInfo.getIdfa ();

			if (idfa != null)
				builder.putString (ProfileKey.IDFA, idfa);

			if (batteryLevel != -1)
				builder.putInt (ProfileKey.DEVICE_LEVEL, batteryLevel);

			send (builder);
		}
		catch (JSONException e)
		{
			Logger.e (e);
		}
	}

	/**
	 * Writes the same fields as trackRegister, under the UPGRADE request type.
	 */
	public final void trackUpgrade (String osVersion, String brand,
									String model, String osBuild, int apiLevel, int batteryLevel,
									String networkType)
	{
		try
		{
			EventBuilder builder = createRequest (RequestType.UPGRADE,
												  EventScope.APP)
			.putInt (ProfileKey.OS_TYPE, 0)
			.putString (ProfileKey.OS_VERSION,
									 osVersion)
			.putString (ProfileKey.DEVICE_MODEL,
									 brand)
			.putString (ProfileKey.MANUFACTURER,
									 model)
			.putString (ProfileKey.APP_VERSION,
									 osBuild)
			.putInt (ProfileKey.SDK_VERSION,
											apiLevel)
			.putString (ProfileKey.CARRIER,
									 networkType);

			String idfa = deviceInfo.getIdfa ();

			if (idfa != null)
				builder.putString (ProfileKey.IDFA, idfa);

			if (batteryLevel != -1)
				builder.putInt (ProfileKey.DEVICE_LEVEL, batteryLevel);

			send (builder);
		}
		catch (JSONException e)
		{
			Logger.e (e);
		}
	}

	public final void trackCustom (String tag, JSONObject props)
	{
		try
		{
			EventScope eventScope = EventScope.CUSTOM;

			// The tag itself becomes the request-type string, without going through
			// RequestType.toWireName.
			EventBuilder builder = new EventBuilder (appId, batchSize, tag,
					deviceInfo.getDeviceId (), deviceInfo.getSessionId (), eventScope,
					senderId, deviceInfo.getUserId (), trackedUrls, appKey, apiLevel,
					AdConfigUrls.developMode);
			send (builder.setProps (props));
		}
		catch (Exception e)
		{
			Logger.e (e);
		}
	}

	/**
	 * Creates a summary the first time a slot id is seen. The flush it schedules is what sends the
	 * summaries, and before initialize they only accumulate because scheduleFlush does nothing.
	 */
	public final void recordPlacement (String slotId,
									   String placementId, int pos)
	{
		ImpressionSummary impressions =
			pendingSummaries.get (slotId);

		if (impressions == null)
		{
			pendingSummaries.put (slotId, new ImpressionSummary ());

			impressions =
				pendingSummaries.get (slotId);
		}

		impressions.add (pos, placementId);
		scheduleFlush ();
	}
}

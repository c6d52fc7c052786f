/*
 * Receives SDK event messages, reads their Bundle fields and turns them into tracking requests, ad
 * statistics and response execution. Ad requests are also counted per ad group: trackPlacement
 * maps a placement to its group name, increments that group's count and posts a FlushRunnable a
 * minute later, which calls flushImpressions to persist and clear the counts. The synchronized
 * trackPlacement and flushImpressions share the counts and the scheduled flag, which keeps at most
 * one flush pending at a time.
 */
package com.elderix.sdk.sync;

import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.ad.SdkEvents.EventType;
import com.elderix.sdk.ad.SdkScheduler;
import com.elderix.sdk.cache.AdSession;
import com.elderix.sdk.params.EventPayload;
import com.elderix.sdk.params.RequestType;
import com.elderix.sdk.placement.AdGroup;
import com.elderix.sdk.placement.PlacementGroups;
import com.elderix.sdk.triggerresponse.ResponseContext;
import com.elderix.sdk.triggerresponse.ResponseData;
import com.elderix.sdk.triggerresponse.ResponseUtils;
import com.elderix.sdk.triggerresponse.TriggerResponse;
import com.elderix.sdk.util.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class MessageDispatcher implements SdkScheduler.MessageHandler {
	SdkScheduler sdk = null;
	/**
	 * Per group name, the ad requests counted since the last successful flush.
	 */
	private Map<String, Integer> placementCounts = null;
	/**
	 * Caches placement name to group name; only found groups are cached, so an unknown placement
	 * is looked up again on every call.
	 */
	private Map<String, String> placementNames = null;
	/**
	 * True while a flush is posted and not yet run; set in trackPlacement, cleared in
	 * flushImpressions.
	 */
	private boolean scheduled = false;
	
	private Object lock = null;
	private ConcurrentHashMap<String, Boolean> pendingFlags = null;
	
	public MessageDispatcher(SdkScheduler sdk) {
		this.sdk = sdk;
		this.placementCounts = new HashMap<String, Integer>();
		this.placementNames = new HashMap<String, String>();
		this.lock = new Object();
		this.pendingFlags = new ConcurrentHashMap<String, Boolean>();
	}
	
	private synchronized void trackPlacement(String placement) {

		AdSession c = sdk.getConfig();
		
		if (c != null) {
			PlacementGroups pg = c.getPlacementGroups();
			
			if (pg != null) {
				if (!placementNames.containsKey(placement)) {
					AdGroup ag = pg.findGroupByKey(placement);
					
					if (ag != null) {
						placementNames.put(placement, ag.getName());
					}
					
				}
				
				String name = placementNames.get(placement);
				
				// A placement with no group is not counted, but notifyGroup below still runs, with
				// a null name.
				if (name != null) {
					if (!placementCounts.containsKey(name)) {
						placementCounts.put(name, 0);
					}
					
					placementCounts.put(name, placementCounts.get(name).intValue() + 1);
				}
				
				// Counts are flushed once a minute
				if (!scheduled) {
					sdk.getHandler().postDelayed(new FlushRunnable(this), 60000);
					scheduled = true;
				}
				
				sdk.getDispatcher().notifyGroup(name);
			}
		}
	}
	
	/**
	 * Counts are cleared only when savePlacementCounts reports success; otherwise they are kept
	 * and added to until the next flush. scheduled is reset either way so the next request posts a
	 * new flush.
	 */
	final synchronized void flushImpressions() {
		if (placementCounts != null) {
			
			AdSession c = sdk.getConfig();
			
			if (c.savePlacementCounts(placementCounts)) {
				c.save();
				placementCounts.clear();
			}
			
			scheduled = false;
		}
	}

	public final int getCount(String name) {
		return placementCounts.containsKey(name) ? placementCounts.get(name).intValue() : 0;
	}
	
	/**
	 * Returns the live map, so callers see later increments and clears.
	 */
	public final Map<String, Integer> getCounts() {
		return placementCounts;
	}
	
	@Override
	public final void handle(Message m) {
		try {
			
			Bundle d = m.getData();
			
			// The type field is an index into EventType.values(); an index out of range throws and
			// is logged by the outer catch.
			EventType type = EventType.values()[d.getInt("type")];

			switch (type) {
				case UNKNOWN: {
					break;
				}
				case SDK_INIT: {
					break;
				}
				case SDK_FINI: {
					break;
				}
				case SESSION_START: {
					break;
				}
				case SESSION_END: {
					break;
				}
				case DATA_SERVING_CFG_CHANGED: {
					break;
				}
				case DATA_ADLIST_CHANGED: {
					break;
				}
				case DATA_PH_CFG_CHANGED: {
					break;
				}
				case DATA_PROPERTY_CHANGED: {
					break;
				}
				case DATA_ASSET_READY: {
					break;
				}
				case TASK_BACKGROUND_FETCH: {
					break;
				}
				case TASK_ADPREVIEW: {
					break;
				}
				case TASK_DOWNLOAD_PREVIEW_OK: {
					break;
				}
				case TASK_SNAPSHOT: {
					break;
				}
				case ACTIVE_PLACEMENT: {
					break;
				}
				case DOWNLOAD_STRATEGY_CHANGED: {
					break;
				}
				case AD_EVENT: {
					RequestType adEventType = RequestType.values()[d.getInt("ad_event_type")];
					int adId = d.getInt("adid");
					TriggerResponse resp = d.getParcelable("response");
					String placement = d.getString("placement");
					String trackingEvent = d.getString("tracking_source");
					
					// Video progress and click tracking events are not reported
					switch (adEventType) {
						case CLICK_TRACKING:
						case START:
						case FIRST_QUARTILE:
						case MIDPOINT:
						case THIRD_QUARTILE:
						case COMPLETE:
						case SKIP:
							break;
						default:
						{
							// A failure to build or send the tracking payload is logged. The
							// bookkeeping below still runs.
							try {
								JSONObject p = EventPayload.fromAdEvent(d);
								sdk.getRequestManager().trackAdEvent(adEventType, p);
							} catch (Exception ex) {
								Logger.e(ex);
							}
							break;
						}
					}
					
					// Only impressions and clicks update local statistics here; every other type
					// goes straight to response execution.
					switch (adEventType) {
						case IMPRESSION: {
							sdk.getConfig().recordImpression(adId);
							
							AdGroup g = sdk.getConfig().getGroupForPlacement(placement);
							
							if (g != null) {
								sdk.getDispatcher().notifyGroup(g.getName());
							}
							
							break;
						}
						case CLICK: {
							sdk.getConfig().recordClick(adId);
							
							// If the app's user data object has a public
							// shouldOverrideUrlLoading(String) method, it is called reflectively
							// with the URL built from the response data and tracking source.
							if (resp != null && trackingEvent != null) {
								Object ud = sdk.getUserData();
								
								if (ud != null) {
									try {
										ResponseData rd = ResponseData.fromJson(trackingEvent);
										
										String url = ResponseUtils.buildUrl(resp.getData(), rd);
										Method m1 = ud.getClass().getMethod("shouldOverrideUrlLoading", String.class);
										boolean shouldOverride = (boolean)m1.invoke(ud, url);
										
										// The app handled the URL itself, so the response is not executed
										if (shouldOverride) {
											return;
										}
										
									} catch (Throwable ex) {
										// Any failure here, including a missing method, is logged
										// and the response is still executed.
										Logger.e(ex);
									}
								}
							}
							break;
						}
						default:
							break;
					}
					
					// Executes the response with a context that carries the parsed tracking source
					// when one was sent; for clicks this is reached only when the app did not
					// override the URL.
					try {
						ResponseContext ctx = new ResponseContext(sdk);
						
						if (trackingEvent != null) {
							ResponseData rd = ResponseData.fromJson(trackingEvent);
							ctx.setResponseData(rd);
						}
						
						resp.execute(ctx);
					} catch (Exception ex) {
						Logger.e(ex);
					}
					break;
				}
				case AD_REQUEST: {
					String token = d.getString("token");
					String placement = d.getString("placement");
					int place = d.getInt("place");
					
					sdk.getRequestManager().trackAdRequest(placement, token, place);
					
					// The request is reported first, then counted toward its group for the
					// periodic flush.
					trackPlacement(placement);
					
					break;
				}
				case AD_REMOVE: {
					int adid = d.getInt("adid");
					int lifetime_impressions = d.getInt("lifecycle_impressions");
					
					sdk.getRequestManager().trackAdRemove(adid, lifetime_impressions);
					
					// After the removal is reported, the ad cache is refreshed.
					sdk.getCache().update();
					break;
				}
				case VIDEO_VIEW: {

					try {
						JSONObject p = EventPayload.fromVideoView(d);
						sdk.getRequestManager().trackVideoView(p);
					} catch (Exception ex) {
						Logger.e(ex);
					}
					
					// Unlike AD_EVENT, the response is executed only when one is present.
					TriggerResponse resp = d.getParcelable("response");
					
					String trackingEvent = d.getString("tracking_source");
					
					if (resp != null) {
						try {
							ResponseContext ctx = new ResponseContext(sdk);
							
							if (trackingEvent != null) {
								ResponseData rd = ResponseData.fromJson(trackingEvent);
								ctx.setResponseData(rd);
							}
							
							resp.execute(ctx);
						} catch (Exception ex) {
							Logger.e(ex);
						}
					}
					break;
				}
				case NETWORK_CHANGED: {
					break;
				}
				case EVENT_TRACKING: {
					break;
				}
				case AUDIENCE_TARGETING_UPDATE: {
					break;
				}
				case LIMIT_AD_TRACKING_CHANGED: {
					break;
				}
				case CHANGE_AD_MODE: {
					break;
				}
			}
			
		} catch (Exception ex) {
			Logger.e(ex);
		} catch (Error err) {
			// Errors are logged as well, so a failed message does not propagate out of handle.
			Logger.e(err);
		}
	}
	
	/**
	 * Exposes the lock object and the concurrent flag map created in the constructor; nothing in
	 * this class reads them.
	 */
	public final Object getLock() {
		return lock;
	}
	
	public final ConcurrentHashMap<String, Boolean> getPendingFlags() {
		return pendingFlags;
	}
}

/*
 * Event scheduler for an ad session: it receives event bundles as an EventBus sink, turns each
 * into a Message on its own HandlerThread, and routes it by event-type ordinal to one of six
 * handler objects. The constructor builds the shared pieces (thread pool, download cache sized
 * from settings, dispatcher, store and event tracker) and posts StartupTask as the first job on
 * that thread, ahead of later events. SchedulerContext getters expose AdSession and AppState data
 * to those handlers. Ready profiles are reported to the tracker, to the event bus in preview mode,
 * and to an optional listener.
 */
package com.elderix.sdk.ad;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.elderix.sdk.callback.AdEventListener;
import com.elderix.sdk.cache.AdSession;
import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.config.AdSettings;
import com.elderix.sdk.config.SdkEnvironment;
import com.elderix.sdk.debug.DebugSession;
import com.elderix.sdk.download.DownloadManager2;
import com.elderix.sdk.params.EventBuilder;
import com.elderix.sdk.params.EventPayload;
import com.elderix.sdk.params.EventTracker;
import com.elderix.sdk.params.ProfileKey;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.registry.ComponentRegistry;
import com.elderix.sdk.sync.EventHandler;
import com.elderix.sdk.sync.EventMessageHandler;
import com.elderix.sdk.sync.EventMessageHandler2;
import com.elderix.sdk.sync.LifecycleHandler;
import com.elderix.sdk.sync.MessageDispatcher;
import com.elderix.sdk.sync.NetworkMessageHandler;
import com.elderix.sdk.sync.SchedulerContext;
import com.elderix.sdk.triggerresponse.ResponseContext;
import com.elderix.sdk.triggerresponse.ResponseUtils;
import com.elderix.sdk.util.DeviceInfo;
import com.elderix.sdk.util.Logger;

public final class SdkScheduler implements EventBus.EventSink, SchedulerContext {
   Context context = null;
   private AppState state = null;
   private EventBus eventBus = null;
   private DownloadManager2 cache = null;
   AdSession config = null;
   private EventDispatcher dispatcher = null;
   private TaskRunner taskRunner = null;
   EventTracker requestManager = null;
   private DebugSession adManager = null;
   private DataStore storage = null;
   /**
    * Indexed by EventBus.EventType ordinal and read by SchedulerHandler on the scheduler thread
    * for every message.
    */
   SparseArray<MessageHandler> handlers = null;
   private Handler handler = null;
   private HandlerThread handlerThread = null;
   private SdkScheduler.ProfileListener profileListener = null;
   private ComponentRegistry registry = null;
   private ExecutorService executor = null;
   private Object userData = null;
   private LifecycleHandler lifecycleHandler = new LifecycleHandler(this);
   private EventMessageHandler dataHandler = new EventMessageHandler(this);
   private EventHandler sessionHandler = new EventHandler(this);
   private MessageDispatcher adEventHandler = new MessageDispatcher(this);
   private NetworkMessageHandler networkHandler = new NetworkMessageHandler(this);
   private EventMessageHandler2 trackingHandler = new EventMessageHandler2(this);
   /**
    * The types this sink reports through getTypes; each of the 23 entries also gets a handler in
    * the constructor's routing table.
    */
   private final EventBus.EventType[] eventTypes = new EventBus.EventType[]{
      EventBus.EventType.SDK_INIT,
      EventBus.EventType.SDK_FINI,
      EventBus.EventType.SESSION_START,
      EventBus.EventType.SESSION_END,
      EventBus.EventType.DATA_ADLIST_CHANGED,
      EventBus.EventType.DATA_SERVING_CFG_CHANGED,
      EventBus.EventType.DATA_PH_CFG_CHANGED,
      EventBus.EventType.DATA_ASSET_READY,
      EventBus.EventType.ACTIVE_PLACEMENT,
      EventBus.EventType.TASK_BACKGROUND_FETCH,
      EventBus.EventType.TASK_ADPREVIEW,
      EventBus.EventType.TASK_SNAPSHOT,
      EventBus.EventType.TASK_DOWNLOAD_PREVIEW_OK,
      EventBus.EventType.DOWNLOAD_STRATEGY_CHANGED,
      EventBus.EventType.AD_EVENT,
      EventBus.EventType.AD_REQUEST,
      EventBus.EventType.AD_REMOVE,
      EventBus.EventType.VIDEO_VIEW,
      EventBus.EventType.NETWORK_CHANGED,
      EventBus.EventType.EVENT_TRACKING,
      EventBus.EventType.AUDIENCE_TARGETING_UPDATE,
      EventBus.EventType.LIMIT_AD_TRACKING_CHANGED,
      EventBus.EventType.CHANGE_AD_MODE
   };
   /**
    * Cached app version name, filled on first call to getDescription.
    */
   private String deviceInfo = null;


   public SdkScheduler(Context context, EventBus eventBus, AdSession config) {
      int processors = Runtime.getRuntime().availableProcessors();
      // For n processors the core size is 2n+1 and the maximum is 4n+1, so 4 cores give 9 and 17.
      // Because the LinkedBlockingQueue is unbounded, the pool never grows past the core size and
      // extra tasks wait in the queue.
      ThreadPoolExecutor threadPool = new ThreadPoolExecutor(processors * 2 + 1, processors * 2 * 2 + 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
      // allowCoreThreadTimeOut exists from API 9; with it, even core threads end after the
      // 60-second keep-alive when idle.
      if(Build.VERSION.SDK_INT >= 9) {
         threadPool.allowCoreThreadTimeOut(true);
      }

      this.executor = threadPool;
      this.context = context;
      this.eventBus = eventBus;
      this.config = config;
      this.state = new AppState();
      this.taskRunner = new TaskRunner(this.executor);
      this.registry = new ComponentRegistry();
      // Defaults of 300 MiB (300 × 1048576) and 50 MiB apply only when the session has no settings
      // object.
      long cacheLimit = 314572800L;
      long cacheThreshold = 52428800L;
      if(this.config.getSettings() != null) {
         cacheLimit = this.config.getSettings().getCacheLimit();
         cacheThreshold = this.config.getSettings().getCacheThreshold();
      }

      this.cache = new DownloadManager2(context, cacheLimit, cacheThreshold);
      this.dispatcher = new EventDispatcher(this);
      this.storage = new DataStore(this);
      // Priority 10 matches Android's background thread priority, so scheduler work yields to the
      // UI thread.
      this.handlerThread = new HandlerThread("SchedulerThread", 10);
      this.handlerThread.start();
      // getLooper blocks until the started thread has prepared its looper, which is why the thread
      // is started on the line above.
      this.handler = new SchedulerHandler(this, this.handlerThread.getLooper());
      this.requestManager = new EventTracker(this.handler, this, this.config.isPreviewMode());
      // Posted before the routing table exists, so tracker initialization is the first job on the
      // scheduler thread and precedes any event sent after construction.
      this.handler.post(new StartupTask(this));
      // route each event type to the handler that processes it
      this.handlers = new SparseArray<>();
      this.handlers.put(EventBus.EventType.SDK_INIT.ordinal(), this.lifecycleHandler);
      this.handlers.put(EventBus.EventType.SDK_FINI.ordinal(), this.lifecycleHandler);
      this.handlers.put(EventBus.EventType.TASK_ADPREVIEW.ordinal(), this.lifecycleHandler);
      this.handlers.put(EventBus.EventType.TASK_SNAPSHOT.ordinal(), this.lifecycleHandler);
      this.handlers.put(EventBus.EventType.TASK_DOWNLOAD_PREVIEW_OK.ordinal(), this.lifecycleHandler);
      this.handlers.put(EventBus.EventType.SESSION_START.ordinal(), this.sessionHandler);
      this.handlers.put(EventBus.EventType.SESSION_END.ordinal(), this.sessionHandler);
      this.handlers.put(EventBus.EventType.TASK_BACKGROUND_FETCH.ordinal(), this.sessionHandler);
      this.handlers.put(EventBus.EventType.AUDIENCE_TARGETING_UPDATE.ordinal(), this.sessionHandler);
      this.handlers.put(EventBus.EventType.LIMIT_AD_TRACKING_CHANGED.ordinal(), this.sessionHandler);
      this.handlers.put(EventBus.EventType.CHANGE_AD_MODE.ordinal(), this.sessionHandler);
      this.handlers.put(EventBus.EventType.DATA_ADLIST_CHANGED.ordinal(), this.dataHandler);
      this.handlers.put(EventBus.EventType.DATA_SERVING_CFG_CHANGED.ordinal(), this.dataHandler);
      this.handlers.put(EventBus.EventType.DATA_PH_CFG_CHANGED.ordinal(), this.dataHandler);
      this.handlers.put(EventBus.EventType.DATA_ASSET_READY.ordinal(), this.dataHandler);
      this.handlers.put(EventBus.EventType.ACTIVE_PLACEMENT.ordinal(), this.dataHandler);
      this.handlers.put(EventBus.EventType.AD_EVENT.ordinal(), this.adEventHandler);
      this.handlers.put(EventBus.EventType.AD_REQUEST.ordinal(), this.adEventHandler);
      this.handlers.put(EventBus.EventType.AD_REMOVE.ordinal(), this.adEventHandler);
      this.handlers.put(EventBus.EventType.VIDEO_VIEW.ordinal(), this.adEventHandler);
      this.handlers.put(EventBus.EventType.NETWORK_CHANGED.ordinal(), this.networkHandler);
      this.handlers.put(EventBus.EventType.DOWNLOAD_STRATEGY_CHANGED.ordinal(), this.networkHandler);
      this.handlers.put(EventBus.EventType.EVENT_TRACKING.ordinal(), this.trackingHandler);
   }

   @Override
   public final List<String> getTags() {
      return this.config.getTags();
   }

   @Override
   public final long getUpdatedTime() {
      return this.config.getSyncState().getLastUpdated();
   }

   @Override
   public final String getName() {
      return this.config.getName();
   }

   @Override
   public final String getUrl() {
      return this.config.getUrl();
   }

   @Override
   public final AppState.ForegroundState getAdMode() {
      return this.state.appState;
   }

   /**
    * Pauses the event tracker; flushRequests resumes it.
    */
   public final void pauseRequests() {
      this.requestManager.pause();
   }

   @Override
   public final boolean isEnabled() {
      return this.config.isEnabled();
   }

   @Override
   public final String getTitle() {
      return this.config.getTitle();
   }

   @Override
   public final String getDescription() {
      // The version name is looked up once and reused; if the lookup returns null, it is retried
      // on the next call.
      if(this.deviceInfo == null) {
         this.deviceInfo = DeviceInfo.getVersionName(this.context);
      }

      return this.deviceInfo;
   }

   @Override
   public final int getLimit() {
      // Returns SdkEnvironment.versionCode and does not depend on the session.
      return SdkEnvironment.versionCode;
   }

   public final void refreshPlacements() {
      // The session tags are handed to the tracker as its tracked urls.
      this.requestManager.setTrackedUrls(this.config.getTags());
   }

   @Override
   public final int getCount() {
      return this.state.count;
   }

   public final Object getUserData() {
      return this.userData;
   }

   public final int getEventTypeId(String name) {
      return this.adEventHandler.getCount(name);
   }

   @Override
   public final List<EventBus.EventType> getTypes() {
      return Arrays.asList(this.eventTypes);
   }

   @Override
   public final void onEvent(Bundle bundle) {
      // The bundle's "type" int, an EventType ordinal, becomes Message.what so SchedulerHandler
      // can find the handler. The bundle travels as the message data, and handling happens later
      // on the scheduler thread rather than the caller's.
      Message message = Message.obtain(this.handler, bundle.getInt("type"));
      message.setData(bundle);
      message.sendToTarget();
   }

   public final void setProfileListener(SdkScheduler.ProfileListener listener) {
      this.profileListener = listener;
   }

   /**
    * Marks the profile READY in the session and tracks a fetch event whose payload adds the total
    * file size and, when present, the ad-list reference. In preview mode it then dispatches
    * TASK_DOWNLOAD_PREVIEW_OK carrying the profile's string form, and finally notifies the
    * listener.
    */
   public final void onProfileReady(AdProfile profile) {
      if(AdConfigUrls.developMode) {
         Logger.w("Profile Ready [%d] %s", profile.getId(), Arrays.toString(profile.getPlacements()));
      }

      this.config.setProfileStatus(profile, AdProfile.AdStatusValue.READY);
      JSONObject payload = EventPayload.fromProfile(profile);
      ProfileKey sizeKey = ProfileKey.TOTAL_FILE_SIZE;
      long totalFileSize = profile.getTotalFileSize();

      // A failed put only drops that field from the payload; the fetch is still tracked below.
      try {
         EventBuilder.put(payload, sizeKey, Long.valueOf(totalFileSize));
      } catch (JSONException e) {
         ;
      }

      if(profile.getAdListRef() != null) {
         ProfileKey refKey = ProfileKey.AD_LIST_REF;
         String adListRef = profile.getAdListRef();

         try {
            EventBuilder.put(payload, refKey, adListRef);
         } catch (JSONException e) {
            ;
         }
      }

      this.requestManager.trackFetch(payload);
      AdSession session = this.config;
      EventBus bus = this.eventBus;
      // Only sessions in preview mode emit TASK_DOWNLOAD_PREVIEW_OK, a type this scheduler lists
      // in eventTypes and routes to the lifecycle handler.
      if(session != null && bus != null && profile != null && session.isPreviewMode()) {
         Bundle bundle = new Bundle();
         bundle.putInt("type", EventBus.EventType.TASK_DOWNLOAD_PREVIEW_OK.ordinal());
         bundle.putString("ADPROFILE", profile.toString());
         bus.dispatch(bundle);
      }

      // The listener is optional; without one, tracking and the preview dispatch still happen.
      if(this.profileListener != null) {
         this.profileListener.onProfileReady(profile);
      }

   }

   public final void setUserData(Object userData) {
      this.userData = userData;
   }

   public final Context getContext() {
      return this.context;
   }

   public final void logMessage(String message) {
      // Messages are dropped until initAdManager has created the debug session.
      if(this.adManager != null) {
         this.adManager.handle(message);
      }

   }

   public final AppState getAppState() {
      return this.state;
   }

   public final DataStore getStorage() {
      return this.storage;
   }

   public final DownloadManager2 getCache() {
      return this.cache;
   }

   public final Handler getHandler() {
      return this.handler;
   }

   public final EventBus getEventBus() {
      return this.eventBus;
   }

   public final AdSession getConfig() {
      return this.config;
   }

   public final TaskRunner getTaskRunner() {
      return this.taskRunner;
   }

   @Override
   public final int getPriority() {
      // -1 stands for "no priority" when there is no session config.
      return this.config != null?this.config.getPriority():-1;
   }

   public final EventDispatcher getDispatcher() {
      return this.dispatcher;
   }

   public final EventTracker getRequestManager() {
      return this.requestManager;
   }

   public final void initAdManager() {
      // The debug session is created at most once and is registered as the tracker's listener;
      // startAdManager does nothing before this call.
      if(this.adManager == null) {
         this.adManager = new DebugSession(this.context, this.config, this);
         this.requestManager.setListener(this.adManager);
      }

   }

   public final void startAdManager() {
      if(this.adManager != null) {
         this.adManager.start();
      }

   }

   public final DebugSession getAdManager() {
      return this.adManager;
   }

   public final void startLifecycle() {
      this.lifecycleHandler.start();
   }

   public final void stopLifecycle() {
      this.lifecycleHandler.stop();
   }

   public final void startSession() {
      this.sessionHandler.scheduleBackgroundFetch();
   }

   public final Map<String, Integer> getEventCounts() {
      return this.adEventHandler.getCounts();
   }

   public final AdSettings getSettings() {
      // Null when there is no session config, unlike getPriority, which falls back to -1.
      return this.config != null?this.config.getSettings():null;
   }

   public final Object getEventLock() {
      return this.adEventHandler.getLock();
   }

   public final ConcurrentHashMap<String, Boolean> getPendingEvents() {
      return this.adEventHandler.getPendingFlags();
   }

   public final ExecutorService getExecutor() {
      return this.executor;
   }

   public final AdEventListener getRegistryConfig() {
      return this.registry.getHttpClient();
   }

   public final void scheduleTriggerResponses() {
      // Any exception from building or installing the trigger-response context is swallowed and
      // does not reach the caller.
      try {
         ResponseContext responseContext = new ResponseContext(this);
         ResponseUtils.setup(responseContext);
      } catch (Exception e) {
         ;
      }

   }

   public final void flushRequests() {
      this.requestManager.resume();
   }

   public interface ProfileListener {
      void onProfileReady(AdProfile profile);
   }

   public interface MessageHandler {
      void handle(Message message);
   }

   /**
    * Mutable holder for the foreground state, a count and tags. It starts in BACKGROUND with count
    * 0 and no tags, and the scheduler's getAdMode and getCount read its fields directly.
    */
   public static final class AppState {
      private int count = 0;
      private ForegroundState appState;
      private String[] tags;


      public AppState() {
         this.appState = ForegroundState.BACKGROUND;
         this.tags = null;
      }

      public final int getCount() {
         return this.count;
      }

      public final void setCount(int count) {
         this.count = count;
      }

      public final void setState(ForegroundState state) {
         this.appState = state;
      }

      public final void setTags(String[] tags) {
         this.tags = tags;
      }

      public final ForegroundState getState() {
         return this.appState;
      }

      public final String[] getTags() {
         return this.tags;
      }

      public enum ForegroundState {
         UNKNOWN,
         FOREGROUND,
         BACKGROUND;
      }
   }
}

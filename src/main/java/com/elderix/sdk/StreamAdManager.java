/*
 * Places ads into a scrolling list. The adapter calls getView for each position, while the scroll
 * callbacks keep the visible range in a position manager. requestView returns a view when an
 * ADHolder already exists for the position; otherwise, after serving-range, placement, in-flight
 * and frequency checks, it asks the ad API for a profile, either synchronously or with this object
 * as callback. Deferred results reach onADLoaded, are posted to the main thread and pass through
 * loadAd, which asks the listener for an insert position, stores an ADHolder there and advances
 * the ad ordinal. The processing flag allows one request in flight.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.ad.card.AdFactoryRegistry;
import com.elderix.sdk.ad.card.BaseAdView;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.params.RequestType;
import com.elderix.sdk.triggerresponse.TriggerResponse;
import com.intowow.sdk.ADHelperListener;
import com.intowow.sdk.Ad;
import com.intowow.sdk.I2WAPI;
import com.intowow.sdk.InstreamADView;
import com.intowow.sdk.RequestInfo;
import com.intowow.sdk.StreamHelper;
import com.intowow.sdk.StreamHelper.ADHolder;
import com.intowow.sdk.StreamHelper.ADListener;
import com.intowow.sdk.StreamHelper.IStreamPlacementConverter;
import com.intowow.sdk.StreamHelper.IStreamPositionManager;
import com.intowow.sdk.StreamHelper.StreamHelperListener;
import com.intowow.sdk.StreamHelper.TransientProperties;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class StreamAdManager implements OnScrollListener, ADHelperListener {

    /**
     * Set in the constructor and nulled by release; loadAd, isUnavailable and several public
     * methods return early while it is null.
     */
    private Context context = null;
    private Handler handler = null;
    /**
     * Changed only by onScrollStateChanged; any non-idle state stops startVisibleViews and the
     * first-ad autostart in createView.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private String helperKey = null;
    private ADListener adListener = null;
    private StreamHelperListener streamHelperListener = null;
    /**
     * Maps a list position to the ADHolder of the ad loaded there; its presence is what makes
     * createView return a view instead of letting a request go out.
     */
    private SparseArray<ADHolder> adHolders = new SparseArray<ADHolder>();
    private boolean debug = false;
    /**
     * Becomes true once the view with ad ordinal 1 is created while the helper is registered, so
     * that autostart is tried at most once until reset.
     */
    private boolean firstAdStarted = false;
    private boolean paused = false;
    private boolean serving = false;
    /**
     * Caches the reflection result of checkWidthSupport; reset leaves both flags alone, so the
     * check runs once per instance.
     */
    private boolean methodsChecked = false;
    private boolean widthSupported = false;

    private String[] allPlacements = null;
    /**
     * Package-private so LoadedAdTask can clear it; while true, requestView returns null without
     * sending a new request.
     */
    boolean processing;

    private IStreamPlacementConverter placementConverter = null;
    private IStreamPositionManager positionManager = null;

    private StreamHelper streamHelper = null;

    /**
     * streamPlacement takes precedence over placements. With both null the constructor returns at
     * once and leaves context, handler and position manager null, so isUnavailable reports true
     * for every later call.
     */
    public StreamAdManager(StreamHelper streamHelper, Context context, String streamPlacement,
            String placements) {
        if (streamPlacement != null) {
            placementConverter = new StreamPlacementConfig(context, streamPlacement);
        } else if (placements != null) {
            placementConverter = new PlacementConverter(context, placements);
        } else {
            return;
        }

        this.debug = SdkConfig.DEBUG;
        this.context = context;
        // The handler is bound to the main looper, so LoadedAdTask always runs loadAd on the UI
        // thread.
        this.handler = new Handler(this.context.getMainLooper());
        this.positionManager = new DefaultStreamPositionManager();

        // Fills the helper key, placement list and serving range from the converter and reads
        // whether ads are being served.
        reset();
        this.streamHelper = streamHelper;
    }

    /**
     * Returns the position where the listener actually inserted the ad, or -1 if there is no
     * context or listener, no valid target, or the listener declined. The listener gets the target
     * from getTargetIndex and may return another position; the returned one is the one recorded.
     */
    int loadAd(final RequestInfo requestInfo, final AdProfile loadedProfile) {
        int loadedPosition = -1;

        if (context == null || (adListener == null && streamHelperListener == null)) {
            if (debug) {
                Logger.w(this + " null context or listener, ID["
                        + loadedProfile.getAdId()
                        + "]");
            }

            return loadedPosition;
        }

        final int targetPosition = positionManager.getTargetIndex(requestInfo);
        if (targetPosition == -1) {
            if (debug) {
                Logger.w(this + " targetPosition non valid, ID["
                        + loadedProfile.getAdId()
                        + "]" + requestInfo.toString());
            }
            return -1;
        }

        // When both listeners are set, streamHelperListener is used; it receives a ProfileAd whose
        // size comes from a temporary view built for the profile's format, and that view is
        // released after the callback.
        if (streamHelperListener != null) {
            BaseAdView view = AdFactoryRegistry.getFactory(loadedProfile.getFormat()).create((Activity) context,
                    AdType.STREAM, loadedProfile, null);

            // Applies the request's width and background to the temporary view before
            // ProfileAd.create reads its width and height.
            view.onPositionChanged(requestInfo.getWidth(), requestInfo.hasBackground());
            ProfileAd profileAd = ProfileAd.create(loadedProfile, view);

            loadedPosition = streamHelperListener.onADLoaded(targetPosition, profileAd);

            view.release();
        } else if (adListener != null) {
            loadedPosition = adListener.onADLoaded(targetPosition);
        } else {
            if (debug) {
                Logger.w(this + " null listener, ID["
                        + loadedProfile.getAdId()
                        + "]");
            }

            return loadedPosition;
        }

        // The stored last-added position becomes the reference for the frequency checks. The
        // holder captures the ordinal before increaseAdPlace: a first ad placed at 7 gets place 1,
        // and the manager then holds 2.
        if (loadedPosition != -1) {
            String placement = requestInfo.getPlacement();

            positionManager.setLastAddedPosition(placement, loadedPosition);
            adHolders.put(loadedPosition, new ADHolder(loadedProfile, new TransientProperties(
                    placement, helperKey, requestInfo.getToken(), loadedPosition, positionManager.getAdPlace())));

            positionManager.increaseAdPlace();

            // Starts the newly visible ads at once if the list is idle.
            startVisibleViews();
        }

        if (debug) {
            Logger.w(this + " target[" + targetPosition + "]final[" + loadedPosition + "] ID["
                    + loadedProfile.getAdId()
                    + "] request:" + requestInfo.toString());
        }

        return loadedPosition;
    }

    /**
     * Returns null when no ADHolder exists at the position, which is the signal for requestView to
     * try a request.
     */
    private InstreamADView createView(final int position, final int width,
            final boolean hasBackground) {
        Activity act = (Activity) context;
        ADHolder holder = adHolders.get(position);

        if (holder == null) {
            return null;
        }

        InstreamADView iv = SdkFacade.createInstreamAd(act, holder.mProps.getPlace(),
                holder.mProps.getPlacement(), helperKey, holder.mProfile, holder.mProps, position,
                width, hasBackground);

        // Autostarts only the view with ad ordinal 1, and only once. It starts only if not paused,
        // the list is idle, and the position is not beyond the last visible row (or no visible row
        // is known yet). firstAdStarted is set even when the start conditions fail.
        if (SdkFacade.containsStreamHelper(this.context, streamHelper) && !firstAdStarted) {
            if (holder.mProps.getPlace() == 1) {
                if (!paused &&
                        scrollState == OnScrollListener.SCROLL_STATE_IDLE &&
                        (positionManager.getLastVisiblePosition() == -1 ||
                        position <= positionManager.getLastVisiblePosition())) {
                    iv.start();
                }

                firstAdStarted = true;
            }
        }

        return iv;
    }

    private InstreamADView requestView(final int position, final int width,
            final boolean hasBackground, final long defferouTime) {
        if (isUnavailable()) {
            return null;
        }

        // The converted 1-based position must lie within the serving range; for example, with
        // minimum 2, position 0 returns null here.
        if (!positionManager.isInStreamServingRange(position)) {
            if (debug) {
                Logger.w(this + " not in serving range position["
                        + position + "]");
            }

            return null;
        }

        // This runs before the processing check, so ads already loaded still appear while another
        // request is pending.
        InstreamADView iv = createView(position, width, hasBackground);
        if (iv != null) {
            return iv;
        }

        final RequestInfo requestInfo = placementConverter.getRequestInfo(position);
        if (requestInfo == null) {
            if (debug) {
                Logger.w(this + " return by null requestInfo["
                        + position + "]");
            }

            return null;
        }

        final String placement = requestInfo.getPlacement();
        if (placement == null) {
            if (debug) {
                Logger.w(this + " return by null placement["
                        + position + "]");
            }

            return null;
        }

        // Raises the last visible position to the furthest row the adapter has asked for, even
        // when no request follows, so deferred ads are placed after rows already requested.
        if (positionManager.getLastVisiblePosition() < position) {
            positionManager.setLastVisiblePosition(position);
        }

        if (processing) {
            if (debug) {
                Logger.w(this + " return by IsProcess position["
                        + position + "]");
            }

            return null;
        }

        // The first request for each placement since reset is forced to block. The flag is
        // consumed below before the guard-time check, so a request stopped by guard time still
        // uses it up.
        if (positionManager.isFirstRequest(placement)) {
            requestInfo.setBlocking(true);
        }

        final boolean isBlocking = requestInfo.isBlocking();
        // A non-blocking request needs position at least last added plus frequency; with the last
        // ad at 5 and frequency 3, requests start at position 8.
        if (isBlocking || positionManager.isOverLastAddPosition(placement, position,
                requestInfo.getPlacementServingFrequency())) {
            positionManager.setFirstRequest(placement, false);

            if (I2WAPI.isRequestInGuardTime(this.context, placement)) {
                if (debug) {
                    Logger.w(this + " return by isRequestInGuardTime["
                            + placement
                            + "][" + position + "]");
                }

                return null;
            }

            // The token kept in requestInfo is later copied into the ad's TransientProperties by
            // loadAd.
            requestInfo.setToken(I2WAPI.trackAdRequest(context, placement,
                    positionManager.getAdPlace()));

            checkWidthSupport(requestInfo);
            if (widthSupported) {
                requestInfo.setWidth(width);
                requestInfo.setHasBackground(hasBackground);
            }

            // Set before either path: the blocking path clears it itself, and the deferred path is
            // cleared by LoadedAdTask, onFailed or a key mismatch in onADLoaded.
            processing = true;

            // The blocking path returns a view only if loadAd placed the ad at exactly this
            // position; an ad placed elsewhere still yields null here.
            if (isBlocking) {
                AdProfile loadedProfile = (AdProfile) I2WAPI.requestADProfile(context, this.helperKey,
                        placement, positionManager.getAdPlace());

                if (debug) {
                    Logger.w(this + requestInfo.toString() + " request block ad, is get it["
                            + (loadedProfile != null ? true : false) + "]");
                }

                int loadedPosition = -1;
                if (loadedProfile != null) {
                    loadedPosition = loadAd(requestInfo, loadedProfile);
                }

                processing = false;
                if (loadedPosition != -1) {
                    return createView(position, width, hasBackground);
                }
            } else {
                if (debug) {
                    Logger.w(this + requestInfo.toString() + " request defer ad position["
                            + position + "]");
                }

                // Deferred path: this object is the callback, null is returned now, and the ad
                // shows on a later getView for the position loadAd chooses.
                I2WAPI.requestADProfile(context, this.helperKey,
                        placement, positionManager.getAdPlace(),
                        this, defferouTime, requestInfo);
            }
        }

        return null;
    }

    // Checks once, by reflection, whether the RequestInfo in use offers setWidth.
    private void checkWidthSupport(final RequestInfo requestInfo) {
        if (methodsChecked) {
            return;
        }

        // getMethods lists public methods including inherited ones, matched here by name only; the
        // answer from the first RequestInfo's class holds for every later request.
        Method[] methods = requestInfo.getClass().getMethods();
        for (Method method : methods) {
            if (method.getName().equals("setWidth")) {
                widthSupported = true;
                break;
            }
        }

        methodsChecked = true;
    }

    private void reset() {
        firstAdStarted = false;
        if (adHolders != null) {
            adHolders.clear();
        }

        // These defaults apply only when there is no converter.
        int minPos = 2;
        int maxPos = 1000000;
        if (placementConverter != null) {
            helperKey = placementConverter.createHelperKey();
            allPlacements = placementConverter.getAllPlacements();
            minPos = placementConverter.getStreamMinimumServingPosition();
            maxPos = placementConverter.getStreamMaximumServingPosition();
        }

        if (positionManager != null) {
            positionManager.setStreamMinimumServingPosition(minPos);
            positionManager.setStreamMaximumServingPosition(maxPos);
            positionManager.resetPosition();
        }

        // The serving flag is read only here, so a change in serving state takes effect after the
        // next reset.
        this.serving = I2WAPI.isAdServing(context);

        SdkFacade.removeStreamHelper(context, streamHelper);

        // Clearing the in-flight flag ensures a reset never leaves requests blocked.
        processing = false;
    }

    /**
     * Does nothing while scrolling or when the helper is not registered. Views outside the visible
     * range are stopped first, even when paused. Among visible views, only the first with video
     * content, in list order, is started and later video views are stopped; non-video views are
     * all started, and each one gets onShow.
     */
    private void startVisibleViews() {
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE ||
                !SdkFacade.containsStreamHelper(context, streamHelper)) {
            return;
        }

        int firstPosition = positionManager.getFirstVisiblePosition();
        int lastPosition = positionManager.getLastVisiblePosition();

        I2WAPI.stopInvisibleStreamViews(context, helperKey,
                firstPosition, lastPosition);

        List<InstreamADView> views = I2WAPI.getVisibleStreamView(context, helperKey,
                firstPosition, lastPosition);

        if (views != null) {
            if (paused) {
                return;
            }

            boolean startVideo = false;
            for (InstreamADView iv : views) {
                if (iv.hasVideoContent()) {
                    if (startVideo) {
                        iv.stop();
                    } else {
                        startVideo = true;
                        iv.start();
                    }
                } else {
                    iv.start();
                }

                iv.onShow();
            }
        }
    }

    /**
     * Shared gate for requestView, refreshVisibleViews and onScroll; returns true when not
     * serving, released, or missing placements or position manager.
     */
    private boolean isUnavailable() {
        if (!serving || context == null) {
            if (debug) {
                Logger.w(this + " !mServing || mContext == null");
            }

            return true;
        }

        if (allPlacements == null) {
            if (debug) {
                Logger.w(this + " allPlacements == null");
            }

            return true;
        }

        if (positionManager == null) {
            if (debug) {
                Logger.w(this + " positionManager == null");
            }

            return true;
        }

        return false;
    }

    /**
     * Get the ad View at the specified position in the data set. When no ad
     * has been loaded for this position yet, null is returned and an ad may
     * be requested.
     *
     * @param position
     *            The position of the item within the data set of the associated
     *            view whose data we want.
     * @param width
     *            The real width of the ContentView you put the view into.
     * @return The ad View, or null.
     */
    public final View getView(int position, int width) {
        // All getView overloads and getViewAt forward to requestView; an omitted width is -1, an
        // omitted background is true, and an omitted wait is 5000 ms.
        return requestView(position, width, true, 5000L);
    }

    /**
     * Get the ad View at the specified position in the data set. When no ad
     * has been loaded for this position yet, null is returned and an ad may
     * be requested.
     *
     * @param position
     *            The position of the item within the data set of the associated
     *            view whose data we want.
     * @param width
     *            The real width of the ContentView you put the view into.
     * @param defferouTime
     *            Time used to wait for load ad, in millisecond.
     * @return The ad View, or null.
     */
    public final View getView(int position, int width, long defferouTime) {
        return requestView(position, width, true, defferouTime);
    }


    /**
     * Get the ad View at the specified position in the data set. When no ad
     * has been loaded for this position yet, null is returned and an ad may
     * be requested.
     *
     * @param position
     *            The position of the item within the data set of the associated
     *            view whose data we want.
     * @param defferouTime
     *            Time used to wait for load ad, in millisecond.
     * @return The ad View, or null.
     */
    public final View getView(int position, long defferouTime) {
        return requestView(position, -1, true, defferouTime);
    }

    /**
     * Get the ad View at the specified position in the data set. When no ad
     * has been loaded for this position yet, null is returned and an ad may
     * be requested.
     *
     * @param position
     *            The position of the item within the data set of the associated
     *            view whose data we want.
     * @param hasBackground
     *            set the flag hasBackground of {@link RequestInfo}.
     * @return The ad View, or null.
     */
    public final View getView(int position, boolean hasBackground) {
        return requestView(position, -1, hasBackground, 5000L);
    }

    /**
     * Get the ad View at the specified position in the data set. When no ad
     * has been loaded for this position yet, null is returned and an ad may
     * be requested.
     *
     * @param position
     *            The position of the item within the data set of the associated
     *            view whose data we want.
     * @param hasBackground
     *            set the flag hasBackground of {@link RequestInfo}.
     * @param defferouTime
     *            Time used to wait for load ad, in millisecond.
     * @return The ad View, or null.
     */
    public final View getView(int position, boolean hasBackground, long defferouTime) {
        return requestView(position, -1, hasBackground, defferouTime);
    }

    /**
     * Listeners are dropped first so a late loadAd returns -1. context is nulled last because
     * updateStreamHelper still receives it; after that isUnavailable is true.
     */
    public final void release() {
        adListener = null;
        streamHelperListener = null;

        SdkFacade.updateStreamHelper(context, streamHelper);
        context = null;
    }

    /**
     * Both listener setters also register the helper using the current context, so they belong
     * after construction.
     */
    public final void setADListener(ADListener l) {
        adListener = l;

        I2WAPI.registerStreamHelper(context, streamHelper);
    }

    public final void setStreamHelperListener(StreamHelperListener l) {
        streamHelperListener = l;

        I2WAPI.registerStreamHelper(context, streamHelper);
    }

    /**
     * True only for positions recorded by loadAd since the last reset or clearHolders.
     */
    public final boolean hasAdAt(int position) {
        ADHolder holder = adHolders.get(position);

        return (holder != null);
    }

    public final View getViewAt(int position) {
        return requestView(position, -1, true, 5000L);
    }

    public final String getHelperKey() {
        return this.helperKey;
    }

    /**
     * Returns -1 when not serving or after release.
     */
    public final int getItemViewType(int position) {
        return (serving && context != null) ? I2WAPI.getItemViewType(context, helperKey,
                position) : -1;
    }

    public final List<Integer> getAdPositions() {
        List<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < adHolders.size(); i++) {
            // SparseArray keeps its keys in ascending order, so the positions come out sorted.
            positions.add(adHolders.keyAt(i));
        }

        return positions;
    }

    /**
     * paused stops startVisibleViews, the scroll-time onShow calls and the first-ad autostart from
     * starting anything until resume.
     */
    public final void pause() {
        if (context != null) {
            paused = true;

            if (SdkFacade.containsStreamHelper(context, streamHelper)) {
                SdkFacade.releaseAd(context, helperKey);
            }
        }
    }

    public final void resume() {
        if (context != null) {
            paused = false;

            if (SdkFacade.containsStreamHelper(context, streamHelper)) {
                refreshVisibleViews();
            }
        }
    }

    /**
     * Needs allPlacements, which reset fills only when a converter exists.
     */
    public final void attach() {
        if (context != null && allPlacements != null) {
            SdkFacade.setPlacements(context, allPlacements);

            SdkFacade.addStreamHelper(context, streamHelper);
        }
    }

    public final void refreshVisibleViews() {
        if (isUnavailable()) {
            return;
        }

        startVisibleViews();
    }

    public final void resetAds() {
        if (debug) {
            Logger.d(this + " onRecreate", new Object[0]);
        }

        I2WAPI.resetStreamAd(context, helperKey);
    }

    /**
     * reset creates a fresh helper key from the converter, so deferred results still arriving for
     * the old key are dropped in onADLoaded.
     */
    public final void clearAddedAds() {
        if (debug) {
            Logger.w(this + " clearAddedAd");
        }

        if (context == null) {
            return;
        }

        SdkFacade.updateStreamHelper(context, streamHelper);
        SdkFacade.clearPlacement(context, helperKey);

        reset();
    }

    /**
     * Only the holders go; the position manager keeps the last-added positions, so frequency
     * spacing still counts the removed ads.
     */
    public final void clearHolders() {
        if (adHolders != null) {
            adHolders.clear();
        }
    }

    /**
     * A missing or different helper key clears processing and drops the result. A matching result
     * is posted to the main looper, and processing stays set until LoadedAdTask has run loadAd.
     */
    @Override
    public final void onADLoaded(String helperKey, Object data, RequestInfo requestInfo) {
        if (handler == null || this.helperKey == null || helperKey == null) {
            processing = false;

            return;
        }

        if (!this.helperKey.equals(helperKey)) {
            processing = false;

            if (debug) {
                Logger.w(this + " mHelperKey[" + this.helperKey + "] not equals["
                        + helperKey + "]");
            }

            return;
        }

        handler.post(new LoadedAdTask(this, requestInfo, data));
    }

    @Override
    public final void onFailed(Object arg, int err) {
        processing = false;
        if (debug) {
            Logger.w(this + " onFailed");
        }
    }

    /**
     * The visible range is first through first + count - 1; for example, first 4 and count 3 give
     * 4 to 6. With no visible items, only the first visible position moves, to last visible - 1.
     * While idle, visible ads are started; while scrolling and not paused, visible views only get
     * onShow.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (isUnavailable()) {
            return;
        }

        if (visibleItemCount > 0) {
            positionManager.setFirstVisiblePosition(firstVisibleItem);
            positionManager.setLastVisiblePosition(firstVisibleItem + visibleItemCount - 1);
        } else {
            positionManager.setFirstVisiblePosition(positionManager.getLastVisiblePosition() - 1);
        }

        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            startVisibleViews();
        } else if (!paused) {
            List<InstreamADView> views = I2WAPI.getVisibleStreamView(context, helperKey,
                    positionManager.getFirstVisiblePosition(),
                    positionManager.getLastVisiblePosition());

            if (views != null) {
                for (InstreamADView iv : views) {
                    if (iv != null) {
                        iv.onShow();
                    }
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // The new state is stored before the refresh, so entering a scroll makes startVisibleViews
        // return early and returning to idle starts the visible ads.
        this.scrollState = scrollState;
        refreshVisibleViews();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        // Used in the debug log lines throughout this class.
        sb.append("[").append(helperKey).append("]");
        sb.append("lock[").append(processing).append("]");

        if (positionManager != null) {
            sb.append(positionManager.toString());
        }

        if (placementConverter != null) {
            sb.append(placementConverter.toString());
        }

        return sb.toString();
    }

    /**
     * Ad passed to StreamHelperListener and backed by an AdProfile; a null profile gives ad id 0,
     * a null engage URL and no video.
     */
    public static final class ProfileAd extends Ad {

        private AdProfile profile = null;
        /**
         * Stays an empty Rect unless create copies a view's width and height into it.
         */
        private Rect size = new Rect();

        private ProfileAd(AdProfile profile) {
            super();

            this.profile = profile;
        }

        public static ProfileAd create(AdProfile profile, BaseAdView adView) {
            ProfileAd ad = new ProfileAd(profile);
            if (adView != null) {
                ad.setSize(new Rect(0, 0, adView.getWidth(), adView.getHeight()));
            }

            return ad;
        }

        @Override
        public final int getAdId() {
            return profile != null ? profile.getAdId() : 0;
        }

        @Override
        public final String getEngageUrl() {
            String engageUrl = null;

            if (profile != null) {
                // The engage URL is the data of the click trigger response stored under the "*"
                // key, or null when there is none.
                TriggerResponse triggerResponse = profile.getTriggerResponse("*",
                        RequestType.CLICK);

                if (triggerResponse != null) {
                    engageUrl = triggerResponse.getData();
                }
            }

            return engageUrl;
        }

        @Override
        public final Rect getSize() {
            return this.size;
        }

        @Override
        public final boolean hasVideoContent() {
            return profile != null ? AdProfile.Formats.hasVideo(profile.getFormat()) : false;
        }

        @Override
        public final void setSize(Rect size) {
            this.size = size;
        }
    }
}

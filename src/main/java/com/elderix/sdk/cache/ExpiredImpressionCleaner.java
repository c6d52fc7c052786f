/*
 * Runs one cleanup pass over the delivery limits in an AdSession's profile, removing some and
 * sending AD_REMOVE events. A limit is removed when it is marked deleted and old enough, or when
 * unknown entries aren't kept and its key is missing from the session's knownIds; otherwise it is
 * recorded as kept. The kept keys then go to the session store's selectRemovableIds, and each id
 * it returns is dispatched through the session's event dispatcher with the value saved for it. The
 * pass reads the owner's profile, registry, knownIds, keepUnknown, context and eventDispatcher, so
 * these must be set before it runs.
 */
package com.elderix.sdk.cache;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.elderix.sdk.ad.EventDispatcher;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.DeliveryLimit;

public final class ExpiredImpressionCleaner implements Runnable
{
    /**
     * The session whose state this pass reads and changes; the cleaner keeps no state of its own
     * between runs.
     */
    final AdSession owner;

    ExpiredImpressionCleaner(AdSession owner)
    {
        this.owner = owner;
    }

    // Drops deleted entries past their minimum age and unknown entries, then reports each removed ad.
    @Override
    public final void run()
    {
        // Any exception ends the pass silently, and limits already removed and events already sent
        // stay as they are.
        try
        {
            // One timestamp serves the whole pass, so every limit is aged against the same moment.
            long now = System.currentTimeMillis();
            SparseBooleanArray removedIds = new SparseBooleanArray();
            // Maps each removed limit's getPriority() key to its getType() value, which is read
            // back later as the "lifecycle_impressions" of the event for that id.
            SparseIntArray impressionCounts = new SparseIntArray();
            // Keys of the limits that survive this pass; this is the set handed to
            // selectRemovableIds.
            SparseBooleanArray keptIds = new SparseBooleanArray();
            for (DeliveryLimit limit : this.owner.profile.getDeliveryLimits())
            {
                // The status is matched by enum ordinal and the age test is strict: with now
                // 100,000, getTimeoutMillis 40,000 and a minimum age of 50,000, the gap of 60,000
                // exceeds it and the limit is removed, while a gap of exactly 50,000 keeps it.
                if (limit.getStartHour() == AdProfile.AdStatusValue.MARK_DELETED.ordinal()
                        && now - limit.getTimeoutMillis() > this.owner.registry.getSessionStore().getMinAge())
                {
                    removedIds.put(limit.getPriority(), true);
                    impressionCounts.put(limit.getPriority(), limit.getType());
                    this.owner.profile.removeDeliveryLimit(limit.getPriority());
                    continue;
                }
                // A limit marked deleted but too young still reaches this test and is removed if
                // unknown keys aren't kept; when keepUnknown is true, every limit that gets here
                // is kept.
                if (!this.owner.keepUnknown && this.owner.knownIds.get(limit.getPriority()) == null)
                {
                    removedIds.put(limit.getPriority(), true);
                    impressionCounts.put(limit.getPriority(), limit.getType());
                    this.owner.profile.removeDeliveryLimit(limit.getPriority());
                    continue;
                }
                keptIds.put(limit.getPriority(), true);
            }
            // Events follow the ids this call returns, not the removals above; a returned id that
            // wasn't removed in this pass reports 0 impressions, because SparseIntArray.get
            // returns 0 for a missing key.
            for (Integer adId : this.owner.registry.getSessionStore().selectRemovableIds(this.owner.context, keptIds))
            {
                Bundle bundle = new Bundle();
                // The event type travels as its ordinal, so the receiver has to decode it against
                // the same EventType order.
                bundle.putInt("type", EventDispatcher.EventType.AD_REMOVE.ordinal());
                bundle.putInt("adid", adId);
                bundle.putInt("lifecycle_impressions", impressionCounts.get(adId.intValue()));
                // One event is sent for each returned id, in the order the store returns them.
                this.owner.eventDispatcher.dispatch(bundle);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * A plain list of layout measurement keys with no fields or methods; each constant's ordinal
     * is its position, so inserting one shifts every later ordinal.
     */
    public enum LayoutDimension {

        SCREEN_W,
        SCREEN_H,
        MO_BD_SIDE_MG,
        MO_BD_W,
        MO_BD_H,
        MO_TITLE_MG_T,
        MO_TITLE_H,
        MO_CLZ_BTN_SZ,
        MO_PAGE_IDX_H,
        MO_PAGE_IDX_ICON_SZ,
        MO_PAGE_IDX_ICON_MG,
        SO_BD_SIDE_MG,
        SO_BD_W,
        SO_BD_H,
        SO_TITLE_MG_T,
        SO_TITLE_H,
        SO_CLZ_BTN_SZ,
        SO_BD_BTM_MG,
        FLIP_VERTICAL_MG,
        FLIP_SIDE_MG,
        FLIP_BD_W,
        FLIP_BD_H,
        CARD_T_BTM_PD,
        CARD_L_R_PD,
        CARD_BORDER_SZ,
        CARD_MIDDLE_BORDER_SZ,
        CARD_BD_W,
        CARD_POSTER_BD_W,
        CARD_V_SYNCHCARD_H,
        SP_AUD_CONTROL_W,
        SP_AUD_CONTROL_H,
        SP_REPLAY_MG_T,
        SP_REPLAY_SZ,
        SP_V_COUNTDOWN_T_MG,
        SP_V_COUNTDOWN_R_MG,
        SP_V_COUNTDOWN_TX_SZ,
        SP_V_COUNTDOWN_TX_W,
        CARD_V_COUNTDOWN_T_MG,
        EXPANDABLE_VIDEO_COUNTDOWN_LEFT_MARGIN,
        EXPANDABLE_VIDEO_COUNTDOWN_RIGHT_MARGIN,
        EXPANDABLE_VIDEO_COUNTDOWN_TEXT_SIZE,
        EXPANDABLE_VIDEO_COUNTDOWN_TEXT_WIDTH,
        MO_VIDEO_SYNCHCARD_CARD_HEIGHT,
        SO_VIDEO_SYNCHCARD_CARD_HEIGHT,
        FLIP_VIDEO_SYNCHCARD_CARD_HEIGHT,
        MO_VIDEO_SYNCHCARD_BODY_HEIGHT,
        SO_VIDEO_SYNCHCARD_BODY_HEIGHT,
        FLIP_VIDEO_SYNCHCARD_BODY_HEIGHT,
        MO_VIDEO_CUSTOMCARD_CARD_HEIGHT,
        SO_VIDEO_CUSTOMCARD_CARD_HEIGHT,
        FLIP_VIDEO_CUSTOMCARD_CARD_HEIGHT,
        MO_VIDEO_CUSTOMCARD_BODY_HEIGHT,
        SO_VIDEO_CUSTOMCARD_BODY_HEIGHT,
        FLIP_VIDEO_CUSTOMCARD_BODY_HEIGHT,
        MO_VIDEO_APPCARD_CARD_HEIGHT,
        SO_VIDEO_APPCARD_CARD_HEIGHT,
        FLIP_VIDEO_APPCARD_CARD_HEIGHT,
        MO_VIDEO_APPCARD_BODY_HEIGHT,
        SO_VIDEO_APPCARD_BODY_HEIGHT,
        FLIP_VIDEO_APPCARD_BODY_HEIGHT,
        BANNER_WIDTH,
        BANNER_HEIGHT,
        BANNER_VIDEO_MARGIN,
        BANNER_VIDEO_PADDING,
        BANNER_VIDEO_WIDTH,
        BANNER_VIDEO_HEIGHT,
        SPLASH_APPCARD_TEXT_AREA_WIDTH,
        SPLASH_APPCARD_APPNAME_TOP_MARGIN,
        SPLASH_APPCARD_APPNAME_LEFT_MARGIN,
        SPLASH_APPCARD_APPNAME_TEXT_SIZE,
        SPLASH_APPCARD_APPDESC_TEXT_SIZE,
        EXPANDABLE_APPCARD_TEXT_AREA_WIDTH,
        EXPANDABLE_APPCARD_CARD_HEIGHT,
        EXPANDABLE_APPCARD_APPNAME_TOP_MARGIN,
        EXPANDABLE_APPCARD_APPNAME_LEFT_MARGIN,
        EXPANDABLE_APPCARD_APPNAME_TEXT_SIZE,
        EXPANDABLE_APPCARD_APPDESC_TEXT_SIZE,
        EXPANDABLE_PULL_DOWN_ENDCARD_HEIGHT,
        EXPANDABLE_BRANDCARD_CARD_HEIGHT,
        EXPANDABLE_BRANDCARD_ICON_SIZE,
        EXPANDABLE_BRANDCARD_TEXT_WIDTH,
        EXPANDABLE_BRANDCARD_TEXT_SIZE,
        EXPANDABLE_BRANDCARD_ICON_LEFT_MARGIN,
        EXPANDABLE_BRANDCARD_TEXT_LEFT_MARGIN,
        EXPANDABLE_VBRANDCARD_WIDTH,
        SPLASH_VIDEO_ROTATE_SMALL_VIDEO_WIDTH,
        SPLASH_VIDEO_ROTATE_SMALL_VIDEO_HEIGHT,
        SPLASH_VIDEO_ROTATE_SMALL_VIDEO_TOP_MARGIN,
        SPLASH_VIDEO_ROTATE_BIG_VIDEO_TOP_MARGIN,
        SPLASH_VIDEO_ROTATE_DONE_WIDTH,
        SPLASH_VIDEO_ROTATE_DONE_HEIGHT,
        SPLASH_AUDIO_WAVE_MARGIN_TOP,
        SPLASH_AUDIO_WAVE_MARGIN_LEFT,
        SPLASH_AUDIO_WAVE_HEIGHT,
        SPLASH_AUDIO_LONG_BAR_WIDTH,
        SPLASH_AUDIO_LONG_BAR_MIN_HEIGHT,
        SPLASH_AUDIO_LONG_BAR_MAX_HEIGHT,
        SPLASH_AUDIO_LONG_BAR_SHADOW_SIZE,
        STREAM_AUDIO_WAVE_MARGIN_TOP,
        STREAM_AUDIO_WAVE_MARGIN_LEFT,
        STREAM_AUDIO_WAVE_HEIGHT,
        STREAM_AUDIO_LONG_BAR_WIDTH,
        STREAM_AUDIO_LONG_BAR_MIN_HEIGHT,
        STREAM_AUDIO_LONG_BAR_MAX_HEIGHT,
        STREAM_AUDIO_LONG_BAR_SHADOW_SIZE,
        STREAM_AUDIO_LONG_BAR_INNER_MARGIN,
        SP_AUD_TUTORIAL_SIZE,
        WEB_NAVGATION_BAR_H,
        WEB_CLZ_BTN_SIZE,
        WEB_TITLE_TX_SIZE,
        WEB_TITLE_W,
        WEB_TITLE_W2,
        WEB_TITLE_MG_T,
        WEB_URL_TX_SIZE,
        WEB_PROGRESS_H,
        WEB_TITLE_MG_L,
        WEB_DIVISION_LINE_H,
        WEB_DIRECT_BTN_W,
        WEB_DIRECT_BTN_H,
        M_TAG_W,
        MQ_TAG_H,
        NATIVE_VIDEO_PREFETCH_HINT_TOP_MARGIN,
        NATIVE_VIDEO_PREFETCH_HINT_RIGHT_MARGIN,
        NATIVE_VIDEO_HORN_SIZE,
        NATIVE_VIDEO_HORN_MARGIN_RIGHT,
        NATIVE_VIDEO_HORN_COUNDOWN_TOP_MARGIN,
        CARD_VIDEO_POSTER_COUNTDOWN_SIDE_MARGIN,
        CARD_VIDEO_POSTER_COUNTDOWN_TEXT_WIDTH,
        CARD_VIDEO_POSTER_COUNTDOWN_TEXT_SIZE,
        CARD_VIDEO_POSTER_MARQUEE_TEXT_WIDTH,
        CARD_VIDEO_POSTER_MARQUEE_TAG_WIDTH,
        CARD_VIDEO_POSTER_MARQUEE_TAG_HEIGHT,
        CARD_VIDEO_POSTER_MARQUEE_TAG_MARGIN_LEFT,

        CARD_VIDEO_POSTER_MARQUEE_TAG_MARGIN_TOP,
        CARD_VIDEO_POSTER_MARQUEE_TEXT_SIZE,
        CARD_VIDEO_POSTER_MARQUEE_PADDING,
        CARD_VIDEO_POSTER_MARQUEE_PADDING_RIGHT,

        CARD_VIDEO_POSTER_AUDIO_WAVE_HEIGHT,
        CARD_VIDEO_POSTER_AUDIO_SIDE_MARGIN,
        CARD_VIDEO_POSTER_AUDIO_MIN_HEIGHT,
        CARD_VIDEO_POSTER_AUDIO_MAX_HEIGHT,
        CARD_VIDEO_POSTER_AUDIO_LONG_BAR_WIDTH,
        CARD_VIDEO_POSTER_AUDIO_SHDOW_SIZE,
        CLICK_RANGE,
        AD_SPONSOR_ICON_H,
        AD_SPONSOR_ICON_W,
        AD_SPONSOR_ICON_MG
    }
}

/*
 * Keeps the on-disk ad cache in step with the ad session by reacting to ad lifecycle events. The
 * static AdConfigUrls.isDdad flag decides which handlers act. When the flag is set, showing an ad
 * starts a background CacheExpiryTask that removes ads by age. When it is clear, a click while the
 * app is in the background saves the session, and closing an ad deletes cached files that no
 * non-deleted profile still references.
 */
package com.elderix.sdk.event.cache;

import com.elderix.sdk.ad.SdkScheduler;
import com.elderix.sdk.ad.SdkScheduler.AppState.ForegroundState;
import com.elderix.sdk.cache.AdSession;
import com.elderix.sdk.callback.AdEventListener;
import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdProfile.AdAsset;
import com.elderix.sdk.placement.AdProfile.AdFormat;
import com.elderix.sdk.placement.AdProfile.AdStatusValue;
import com.elderix.sdk.placement.AdProfile.MediaList;
import com.elderix.sdk.util.DeviceInfo2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CacheCleaner implements AdEventListener {
    @Override
    public final void onAdShown(SdkScheduler sdk) {
        // The expiry scan runs on a new thread so directory listing and file reads stay off the
        // caller's thread; one thread is started for each shown ad.
        if (AdConfigUrls.isDdad) {
            new Thread(new CacheExpiryTask(this, sdk)).start();
        }
    }

    @Override
    public final void onAdClicked(SdkScheduler sdk) {
        if (AdConfigUrls.isDdad) {
            return;
        }
        // The session is saved only while the app is in the background; in the foreground this
        // handler does nothing.
        if (sdk.getAppState().getState() == ForegroundState.BACKGROUND) {
            sdk.getConfig().saveSession();
        }
    }

    @Override
    public final void onAdClosed(SdkScheduler sdk) {
        if (!AdConfigUrls.isDdad) {
            AdSession adSession = sdk.getConfig();
            // A released session or unready storage skips cleanup entirely and leaves every file
            // in place.
            if (adSession != null && !adSession.isReleased() && DeviceInfo2.isStorageReady()) {
                // Keys of asset files still referenced by live ads.
                Map map = new HashMap();
                // Any exception during listing or matching ends the pass silently, and files
                // deleted before the exception stay deleted.
                try {
                    File[] list = new File(DeviceInfo2.getStorage(sdk.getContext()).getPath()).listFiles();
                    if (!(list == null || list.length == 0)) {
                        List<AdProfile> adProfiles = adSession.getProfiles();
                        if (adProfiles != null && adProfiles.size() > 0) {
                            for (AdProfile adProfile : adProfiles) {
                                if (adProfile.getStatus() != AdStatusValue.MARK_DELETED) {
                                    MediaList mediaList = adProfile.getMediaList();
                                    for (AdFormat adFormat : mediaList.getFormats()) {
                                        AdAsset adAsset = mediaList.getAsset(adFormat);
                                        if (adAsset.getType() != AdAsset.AssetType.TEXT) {
                                            // A key is the profile id, an underscore, then the
                                            // built asset key, so profile 7 gives "7_" followed by
                                            // whatever AdAsset.buildKey returns; it is compared
                                            // below with the part of a cache file name before its
                                            // first character code 46.
                                            String key = new StringBuilder(String.valueOf(adProfile.getId())).append("_").append(AdAsset.buildKey(null, adAsset.getKey())).toString();
                                            // Keys containing the text "null" are not recorded, so
                                            // files for those assets count as unreferenced and are
                                            // deleted below.
                                            if (key.indexOf("null") == -1) {
                                                map.put(key, "");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Delete every cached file that no live ad references.
                        if (map.size() != 0) {
                            // With no recorded keys this loop is skipped, so an empty or missing
                            // profile list never wipes the cache.
                            for (File file : list) {
                                // ".nomedia" is matched case-insensitively and is always kept.
                                if (!file.getName().toLowerCase().equals(".nomedia")) {
                                    // Names that lack an underscore or character code 46 after the
                                    // first position are deleted outright; otherwise the prefix
                                    // before that character must be a recorded key, so "7_abc"
                                    // followed by it and any suffix survives only when "7_abc" was
                                    // recorded.
                                    if (file.getName().indexOf("_") <= 0 || file.getName().indexOf(46) <= 0) {
                                        file.delete();
                                    } else if (!map.containsKey(file.getName().substring(0, file.getName().indexOf(46)))) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}

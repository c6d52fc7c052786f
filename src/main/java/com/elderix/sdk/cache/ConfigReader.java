/*
 * Reads cached JSON files from a FileStore, turns them into config objects, and judges from each
 * file's modified time whether it needs refreshing. Each get method reads one fixed file name,
 * parses it with the matching fromJson, and returns null when the text is null or parsing throws.
 * The stale checks compare the absolute gap between the caller's now and a file's time with a
 * limit taken from an AdSettings. getServingConfig builds that AdSettings from ".serving_cfg".
 */
package com.elderix.sdk.cache;

import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.config.AdSettings;
import com.elderix.sdk.placement.GeoTarget;
import com.elderix.sdk.placement.PlacementGroups;
import com.elderix.sdk.placement.TagConfig;
import com.elderix.sdk.util.Logger;

import org.json.JSONObject;

public final class ConfigReader {
    /**
     * Source of every file read and modified time; it is set once in the constructor.
     */
    private FileStore store;

    public ConfigReader(FileStore store)
    {
        this.store = null;
        this.store = store;
    }

    public final PlacementGroups getPhoneConfig() {
        JSONObject jsonCfg;
        String phoneCfg = this.store.readFile(".ph_cfg");

        try {
            if(phoneCfg != null) {
                jsonCfg = new JSONObject(phoneCfg);
                return PlacementGroups.fromJson(jsonCfg);
            }
        } catch (Exception e) {
        }
        // Reached when the file text is null or when the JSONObject constructor or
        // PlacementGroups.fromJson throws.
        return null;
    }

    /**
     * Returns true if settings == null
     *        or abs(now - fileModifiedTime(".serving_cfg")) > staleMillis
     */
    public final boolean isServingStale(long now, AdSettings settings)
    {
        // Unlike the three other checks, null settings mean stale here rather than fresh.
        if(settings == null)
        {
            return true;
        }
        long fileTime = this.store.getModifiedTime(".serving_cfg");
        // The gap is taken as an absolute value, so a file time ahead of now by more than the
        // limit is also stale; now 10,000, file 2,000 and limit 5,000 give 8,000 > 5,000, stale.
        return Math.abs(now - fileTime) > settings.getServingStaleMillis();
    }

    /**
     * Returns false if force == true
     *        or settings == null
     *        or !settings.isCacheEnabled()
     *        or settings.getAdListConfig() == null;
     * otherwise true if abs(now - fileModifiedTime(".adlist")) > adListTtl
     */
    public final boolean isAdListStale(long now, AdSettings settings, boolean force)
    {
        // force is tested before settings, so a forced call reports fresh even when settings are
        // null.
        if(force)
        {
            return false;
        }

        if(settings == null)
        {
            return false;
        }

        if(!settings.isCacheEnabled())
        {
            return false;
        }
        else if(settings.getAdListConfig() == null)
        {
            return false;
        }
        else
        {
            long fileTime = this.store.getModifiedTime(".adlist");
            long ttlMillis = settings.getAdListTtl();

            // A gap exactly equal to the TTL still counts as fresh, because the comparison is
            // strict.
            return Math.abs(now - fileTime) > ttlMillis;
        }
    }

    public final GeoTarget getGeoInfo()
    {
        JSONObject jsonGeo;

        String geoJson = this.store.readFile(".geographic_info");

        try {
            if(geoJson != null) {
                jsonGeo = new JSONObject(geoJson);
                return GeoTarget.fromJson(jsonGeo);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns false if force == true
     *        or settings == null
     *        or !settings.isCacheEnabled()
     *        or settings.getGeoInfoConfig() == null;
     * otherwise true if abs(now - fileModifiedTime(".geographic_info")) > geoInfoTtl
     */
    public final boolean isGeoInfoStale(long now, AdSettings settings, boolean force)
    {

        if(force)
        {
            return false;
        }

        if(settings == null)
        {
            return false;
        }

        if(!settings.isCacheEnabled())
        {
            return false;
        }
        else if(settings.getGeoInfoConfig() == null)
        {
            return false;
        }
        else
        {
            // This is the same file getGeoInfo parses, so the age checked is that of the data it
            // returns.
            long fileTime = this.store.getModifiedTime(".geographic_info");
            long ttlMillis = settings.getGeoInfoTtl();

            return Math.abs(now - fileTime) > ttlMillis;
        }
    }

    /**
     * None of the stale checks in this class looks at ".tag_setting"; this method only parses its
     * text.
     */
    public final TagConfig getTagSettings()
    {
        JSONObject jsonTagCfg;
        String rawTagSettings = this.store.readFile(".tag_setting");
        try {
            if(rawTagSettings != null) {
                jsonTagCfg = new JSONObject(rawTagSettings);
                return TagConfig.fromJson(jsonTagCfg);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns false if force == true
     *        or settings == null
     *        or !settings.isCacheEnabled()
     *        or settings.getAudienceTagsConfig() == null;
     * otherwise true if abs(now - fileModifiedTime(".audience_user_tags")) > audienceTagsTtl
     */
    public final boolean isAudienceTagsStale(long now, AdSettings settings, boolean force)
    {
        if(force)
        {
            return false;
        }

        if(settings == null)
        {
            return false;
        }

        if(!settings.isCacheEnabled())
        {
            return false;
        }
        else if(settings.getAudienceTagsConfig() == null)
        {
            return false;
        }
        else
        {
            // No get method in this class reads ".audience_user_tags"; only its modified time is
            // used here.
            long fileTime = this.store.getModifiedTime(".audience_user_tags");
            long ttlMillis = settings.getAudienceTagsTtl();

            return Math.abs(now - fileTime) > ttlMillis;
        }
    }

    public final AdSettings getServingConfig() {
        JSONObject json;
        String config = this.store.readFile(".serving_cfg");
        try {
            if(config != null)
            {
                json = new JSONObject(config);

                // In develop mode the whole parsed object is logged, indented by two spaces,
                // between two marker lines before AdSettings.fromJson runs.
                if(AdConfigUrls.developMode) {
                    Logger.d("%s", "======ServingCfg======");
                    Logger.d("%s", json.toString(2));
                    Logger.d("%s", "================");
                }

                // A null text, or any exception from parsing, logging or AdSettings.fromJson,
                // makes the method return null.
                return AdSettings.fromJson(json);
            }
        } catch (Exception e) {
        }

        return null;
    }

}

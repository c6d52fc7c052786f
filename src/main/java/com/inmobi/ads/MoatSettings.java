/*
 * Builds Moat settings from the first entry of an ad-container JSON array that holds a "moat"
 * object. It copies that object's enabled flag, video flag, partner code and numbered client level
 * and slicer strings into a flat map. parse returns null for a null array, when no entry has the
 * key, or when any JSON read fails; the getters and toString then read the parsed result.
 */
package com.inmobi.ads;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.inmobi.commons.core.utilities.Logger;

/**
 * Object representing the Moat tracking configuration within an ad unit
 */
final class MoatSettings {
    private static final String logTag = MoatSettings.class.getSimpleName();
    private boolean enabled;
    private boolean instrumentVideo;
    private String partnerCode;
    /**
     * Keys are moatClientLevelN and moatClientSlicerN, with N starting at 1; toString regroups
     * them by these prefixes.
     */
    private HashMap<String, String> clientParams = new HashMap<String, String>();

    public static MoatSettings parse(JSONArray arrAdContainers) {
        MoatSettings settings = null;
        if (null != arrAdContainers) {
            try {
                JSONObject jsonMoat = null;
                // Use the first ad container that contains a moat object
                for (int i = 0, length = arrAdContainers.length(); i < length; i++) {
                    JSONObject adContainer = arrAdContainers.getJSONObject(i);
                    if (adContainer.has("moat")) {
                        jsonMoat = adContainer.getJSONObject("moat");
                        break;
                    }
                }
                if (null != jsonMoat) {
                    MoatSettings newSettings = new MoatSettings();
                    // Required
                    newSettings.enabled = jsonMoat.getBoolean("enabled");
                    newSettings.instrumentVideo = jsonMoat.optBoolean("instrumentVideo", false);
                    // With null as the fallback, a missing partnerCode leaves the field null.
                    newSettings.partnerCode = jsonMoat.optString("partnerCode", null);

                    // Client parameters
                    JSONArray jsonLevels = jsonMoat.optJSONArray("clientLevels");
                    if (null != jsonLevels) {
                        for (int i = 0, size = jsonLevels.length(); i < size; i++) {
                            // Array positions become 1-based keys, e.g. ["a","b"] gives
                            // moatClientLevel1=a and moatClientLevel2=b.
                            newSettings.clientParams.put("moatClientLevel"+(i+1), jsonLevels.getString(i));
                        }
                    }
                    JSONArray jsonSlicers = jsonMoat.optJSONArray("clientSlicers");
                    if (null != jsonSlicers) {
                        for (int i = 0, size = jsonSlicers.length(); i < size; i++) {
                            newSettings.clientParams.put("moatClientSlicer"+(i+1), jsonSlicers.getString(i));
                        }
                    }
                    // Only publish the settings once parsing completed
                    settings = newSettings;
                }
            } catch (JSONException e) {
                // The partly filled object is dropped here, so callers get null rather than
                // incomplete settings.
                Logger.log(Logger.LogLevel.INTERNAL, logTag, e.getMessage());
            }
        }
        return settings;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getPartnerCode() {
        return partnerCode;
    }

    /**
     * The field itself is returned, so callers that change the map change this object.
     */
    public final HashMap<String, String> getClientParams() {
        return clientParams;
    }

    @Override
    public final String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // enabled is written as the string "true" or "false", not a JSON boolean, and
            // instrumentVideo is not written.
            jsonObject.put("enabled", Boolean.toString(this.enabled));
            // org.json's put with a null value removes the key, so a null partnerCode is absent
            // from the output.
            jsonObject.put("partnerCode", this.partnerCode);
            // Client levels
            JSONArray jsonLevels = new JSONArray();
            // HashMap iteration order is unspecified, so values can come out in any order, e.g.
            // level2 before level1.
            for (String key : this.clientParams.keySet()) {
                if (key.startsWith("moatClientLevel")) {
                    jsonLevels.put(this.clientParams.get(key));
                }
            }
            jsonObject.put("clientLevels", jsonLevels);
            // Client slicers
            JSONArray jsonSlicers = new JSONArray();
            for (String key : this.clientParams.keySet()) {
                if (key.startsWith("moatClientSlicer")) {
                    jsonSlicers.put(this.clientParams.get(key));
                }
            }
            jsonObject.put("clientSlicers", jsonSlicers);
        } catch (JSONException e) {
            // Intentionally blank
        }
        return jsonObject.toString();
    }
}

/*
 * Builds the JSON payload for one tracked event. Fixed fields come from the constructor. Optional
 * properties are added through the chained put methods or replaced as a whole with setProps.
 * build() assembles the top-level object with keys from EventParam and nests the properties under
 * the props key only when some were set.
 */
package com.elderix.sdk.params;

import com.elderix.sdk.util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventBuilder {
    private int version;
    private int networkType;
    /**
     * Records whether props should be written; an empty props object is left out of build()
     * output.
     */
    private boolean hasProps;
    private long time;
    private int geoId;

    private int sdkVersion;
    private String type;
    private String deviceId;
    private String crystalId;
    private String appVersion;
    private EventCategory category;
    private JSONObject props;
    private List<String> userTags;
    private boolean debug;

    public EventBuilder(String deviceId, int version, String type, int networkType, long time, EventCategory category, String crystalId, int geoId, List<String> userTags, String appVersion, int sdkVersion, boolean debug) {
        this.deviceId = deviceId;
        this.version = version;
        this.type = type;
        this.networkType = networkType;
        this.category = category;
        this.hasProps = false;
        this.crystalId = crystalId;
        this.time = time;
        this.geoId = geoId;
        this.userTags = userTags;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.debug = debug;
        this.props = new JSONObject();
    }

    /**
     * Keys are ProfileKey.keyName names, and putting an existing key again overwrites its earlier
     * value.
     */
    public static void putParam(JSONObject jobj, ProfileKey profileKey, Object value) throws JSONException {
        jobj.put(ProfileKey.keyName(profileKey), value);
    }

    public final EventBuilder putDouble(ProfileKey profileKey, double value) throws JSONException {
        putParam(this.props, profileKey, Double.valueOf(value));
        this.hasProps = true;
        return this;
    }

    public final EventBuilder putInt(ProfileKey profileKey, int value) throws JSONException {
        putParam(this.props, profileKey, Integer.valueOf(value));
        this.hasProps = true;
        return this;
    }

    public final EventBuilder putString(ProfileKey profileKey, String value) throws JSONException {
        // Null or empty strings are ignored and do not mark props as present.
        if (!StringUtils.isEmpty(value)) {
            putParam(this.props, profileKey, value);
            this.hasProps = true;
        }
        return this;
    }

    public final EventBuilder putJson(ProfileKey profileKey, JSONObject value) throws JSONException {
        putParam(this.props, profileKey, value);
        this.hasProps = true;
        return this;
    }

    public final EventBuilder putBoolean(ProfileKey profileKey, boolean value) throws JSONException {
        putParam(this.props, profileKey, Boolean.valueOf(value));
        this.hasProps = true;
        return this;
    }

    /**
     * Null clears both props and the flag, so build() omits props unless user tags exist; a
     * non-null object is kept by reference, and later puts write into it.
     */
    public final EventBuilder setProps(JSONObject props) {
        if (props != null) {
            this.props = props;
            this.hasProps = true;
        } else {
            this.props = null;
            this.hasProps = false;
        }
        return this;
    }

    public final JSONObject build() {
        JSONObject jobj = null;
        try {
            jobj = new JSONObject();
            jobj.put(EventParam.keyName(EventParam.TYPE), this.type);
            jobj.put(EventParam.keyName(EventParam.CAT), this.category);
            jobj.put(EventParam.keyName(EventParam.VERSION), this.version);
            jobj.put(EventParam.keyName(EventParam.TIME), this.time);
            jobj.put(EventParam.keyName(EventParam.DEVICE_ID), this.deviceId);
            jobj.put(EventParam.keyName(EventParam.NT), this.networkType);
            jobj.put(EventParam.keyName(EventParam.CRYSTAL_ID), this.crystalId);
            jobj.put(EventParam.keyName(EventParam.APP_VERSION), this.appVersion);
            jobj.put(EventParam.keyName(EventParam.SDK_VERSION), this.sdkVersion);
            // A negative geoId means no geo value and the key is left out; 0 is still written.
            if (this.geoId >= 0) {
                jobj.put(EventParam.keyName(EventParam.GEO_ID), this.geoId);
            }
            // debug is written only when true, so false and an absent key read the same.
            if (this.debug) {
                jobj.put(EventParam.keyName(EventParam.DEBUG), this.debug);
            }
            // userTags must be non-null. A non-empty list is written into props as a JSON array
            // under the user tags key, which changes this builder's own props, so a later build()
            // already finds it there.
            if (this.userTags.size() > 0) {
                if (this.props == null) {
                    this.props = new JSONObject();
                }
                this.props.put(ProfileKey.keyName(ProfileKey.USER_TAGS), new JSONArray(this.userTags));
                this.hasProps = true;
            }
            if (this.hasProps) {
                jobj.put(EventParam.keyName(EventParam.PROPS), this.props);
            }
            return jobj;
        } catch (JSONException e) {
            return null;
        }
    }
}

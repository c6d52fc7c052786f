/*
 * Holds the app, device, network and location fields sent with ad reports, plus a per-slot session
 * id and a secret; the class has no setters for them. buildSignature joins the placement, device
 * identifiers and secret into signing input. buildRequestUrl turns a download slot and a request's
 * fields into a report query ending in a doubly encoded token and a count. The session id is
 * created lazily by getSessionId, or replaced each time generateSessionId runs.
 */
package com.cn.valderel.model;

import java.util.Random;

import com.cn.valderel.request.AdRequester;
import com.cn.valderel.tools.UrlSigner;

/**
 * Ad request
 */
public final class AdRequest
{
    private String appId;
    private String platform;
    private String sdkVersion;
    private String osVersion;
    private String deviceModel;
    private String deviceBrand;
    private String networkType;
    private String carrier;
    private String resolution;
    private String density;
    private String region;
    private String latitude;
    private String longitude;
    private String city;
    private String district;
    private String simSerial;
    private String simOperator;
    private String macAddress;
    private String ipAddress;
    private String androidId;
    private String placementId;
    private String packageName;
    private String appVersion;
    private String channel;
    private String token;
    private String sessionId;
    /**
     * Only buildSignature reads this; it is never written into a URL or into toString.
     */
    private String secret;
    private String adType;
    
    /**
     * Generates a session id from the slot id and a random number
     */
    public final void generateSessionId(String slotId)
    {
        // The dot is what AdRequester.send checks to tell a session id from a bare slot id; each
        // call replaces any earlier session.
        sessionId = slotId + ".";
        Random random = new Random();
        // nextInt(998999) gives 0 to 998998, so the suffix runs from 1000 to 999998; e.g. slot
        // "abc" with a draw of 5 becomes "abc.1005".
        int id = random.nextInt(998999) + 1000;
        this.sessionId += id;
    }
    
    public final String getSessionId(String slotId)
    {
    	// Creates the session on first use only; once set, later calls return the same id even
    	// when given a different slotId.
    	if (sessionId == null || sessionId.equals("")) 
        {
            generateSessionId(slotId);
        }
        return sessionId;
    }
    
    /**
     * The ad type this request is for ("2" interstitial); decides which ad cache a report uses
     */
    public final String getType()
    {
        return this.adType;
    }
    
    public final String getPlatform()
    {
        return this.platform;
    }
    
    public final String getSdkVersion()
    {
        return this.sdkVersion;
    }
    
    public final String getOsVersion()
    {
        return this.osVersion;
    }
    
    public final String getDeviceModel()
    {
        return this.deviceModel;
    }
    
    public final String getDeviceBrand()
    {
        return this.deviceBrand;
    }
    
    public final String getNetworkType()
    {
        return this.networkType;
    }
    
    public final String getCarrier()
    {
        return this.carrier;
    }
    
    public final String getResolution()
    {
        return this.resolution;
    }
    
    public final String getDensity()
    {
        return this.density;
    }
    
    public final String getRegion()
    {
        return this.region;
    }
    
    public final String getLatitude()
    {
        return this.latitude;
    }
    
    public final String getLongitude()
    {
        return this.longitude;
    }
    
    public final String getCity()
    {
        return this.city;
    }
    
    public final String getDistrict()
    {
        return this.district;
    }
    
    public final String getSimSerial()
    {
        return this.simSerial;
    }
    
    public final String getSimOperator()
    {
        return this.simOperator;
    }
    
    public final String getMacAddress()
    {
        return this.macAddress;
    }
    
    public final String getAndroidId()
    {
        return this.androidId;
    }
    
    public final String getIpAddress()
    {
        return this.ipAddress;
    }
    
    public final String getAppId()
    {
        return this.appId;
    }
    
	public final String getPlacementId() 
	{
		return placementId;
	}
    
    public final String getPackageName()
    {
        return this.packageName;
    }
    
    public final String getAppVersion()
    {
        return this.appVersion;
    }
    
    public final String getChannel()
    {
        return this.channel;
    }
    
    /**
     * Builds the string a signature is made from
     */
    public final String buildSignature()
    {
        // Fields are joined with nothing between them, so a null field appears as the text null
        // and the boundaries between fields are not marked.
        return placementId + androidId + ipAddress + macAddress + simOperator + secret;
    }
    
    /**
     * Builds a report URL for a download slot
     */
    public final String buildRequestUrl(DownloadInfo slot, String type, AdRequest adRequest, int count)
    {
        String request = "" + slot.adId + "";
        
        request += slot.adKey + "" + adRequest.appId + "" + adRequest.packageName + "" + adRequest.appVersion + "" + adRequest.channel +
                   "" + adRequest.ipAddress + "" + adRequest.platform + "" + adRequest.sdkVersion + "" + adRequest.osVersion + "";
        request += adRequest.deviceModel + "" + adRequest.deviceBrand + "" + adRequest.networkType + "" + adRequest.carrier + "" + adRequest.resolution + "" + adRequest.density
                   + "" + adRequest.region + "&lat=" + adRequest.latitude + "&lng=" + adRequest.longitude + "" + adRequest.city + "" + adRequest.district
                   + "&sim=" + adRequest.simSerial + "" + adRequest.simOperator + "&mac=" + adRequest.macAddress + "" + adRequest.androidId + "&pid="
                   + adRequest.placementId;

        // Only download reports carry the slot type and its extra data; click and show reports
        // leave them out.
        if (type.equals(AdRequester.downloadType) && slot != null)
        {
            request += "&type=" + slot.type + "" + slot.getExtra();
        }
        // UrlSigner.encode is applied twice, first with false and then with true, the same nesting
        // AdRequester.send uses for its token.
        request += "&token=" + UrlSigner.encode(UrlSigner.encode((UrlSigner.sign(this, slot, type)), false), true);
        // count is appended as given, with no range check.
        request += "&cnt=" + count;
        return request;
    }
    
	/**
	 * Debug dump of the fields; it includes the stored token but not the secret or the session id.
	 */
	@Override
	public final String toString() 
	{
		StringBuilder sb = new StringBuilder();
		sb.append("AD_REQUEST [");
		sb.append("as=").append(appId).append("");
        sb.append(platform).append("").append(sdkVersion).append("").append(osVersion).append("");
        sb.append(deviceModel).append("").append(deviceBrand).append("").append(networkType).append("").append(carrier).append("").append(resolution).append("").append(density).append("")
                   .append(region);
        sb.append(", lat=").append(latitude).append(", lng=").append(longitude).append("").append(city).append("").append(district).append(", sim=").append(simSerial).append("")
                   .append(simOperator);
        sb.append(", mac=").append(macAddress).append("").append(ipAddress).append("").append(androidId).append(", pid=").append(placementId).append("").append(packageName).append("")
                   .append(appVersion).append("").append(channel);
        sb.append(", token=").append(token);
		sb.append("]");
		return sb.toString();
	}
}

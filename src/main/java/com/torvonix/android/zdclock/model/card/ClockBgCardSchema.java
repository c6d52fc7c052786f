/*
 * Parses a large background card (CARD_TYPE_BG_LARGE, position 2, no bottom padding) from JSON. It
 * reads the data type and SDK source first. An SDK-sourced entry (data_type 3) is demoted to 0
 * unless its source is one of three accepted SDK types. It then reads the SDK id and the "ad"
 * object's image, id and jump target, and wraps the ad JSON in a CardInfo. A NativeResponse and a
 * shouldLoad flag are only stored for callers.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobad.feeds.NativeResponse;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockBgCardSchema extends AdCardSchema {

    private int dataType;
    private String adId;
    private String imgUrl;
    private CardJumpInfo jumpInfo;
    private CardInfo adInfo;

    private boolean shouldLoad;

    private NativeResponse response;

    public ClockBgCardSchema(Context context, String data){
        this.isAvalable = true;
        this.isPaddingBottom = false;
        this.position = 2;
        setType(Type.CARD_TYPE_BG_LARGE);
        // Null or empty data leaves the card available, with dataType 0 and every ad field null.
        if(TextUtils.isEmpty(data)){
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            if(object.has("data_type")){
                dataType = object.getInt("data_type");
            }
            if(object.has("sdk_src")){
                sdkSrc = object.getInt("sdk_src");
            }
            // Needs sdkSrc, so "sdk_src" is read first; an absent source is 0 and also demotes.
            // Example: data_type 3 with sdk_src 2 becomes 0, while sdk_src 6 keeps 3.
            if(dataType == 3 && sdkSrc!= SdkType.SDK_TYPE_JUHE && sdkSrc != SdkType.SDK_TYPE_MOTV_SDK && sdkSrc != SdkType.API_AGGREGATE){
                dataType = 0;
            }
            if(object.has("sdk_id")){
                sdkId = object.getString("sdk_id");
            }
            if(object.has("ad")){
                JSONObject adJson = object.getJSONObject("ad");
                if(adJson.has("bg")){
                    imgUrl = adJson.getString("bg");
                }
                if(adJson.has("id")){
                    adId = adJson.getString("id");
                }
                if(adJson.has("jump")){
                    jumpInfo = CardJumpInfo.fromJson(adJson.getJSONObject("jump"));
                }
                this.mAdInfo = new CardInfo(adJson.toString(), -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isAvalable = false;
        }
    }

    public String getAdId() {
        return adId;
    }

    public CardInfo getAdInfo() {
        return adInfo;
    }

    public int getDataType() {
        return dataType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public CardJumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public NativeResponse getResponse() {
        return response;
    }

    public boolean getShouldLoad() {
        return shouldLoad;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdInfo(CardInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJumpInfo(CardJumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public void setResponse(NativeResponse response) {
        this.response = response;
    }

    public void setShouldLoad(boolean shouldLoad) {
        this.shouldLoad = shouldLoad;
    }
}

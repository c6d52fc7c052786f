/*
 * Parses a full-picture ad card, type 30, from JSON. The data type, SDK source, SDK id and
 * position id come from the top level, and the background image and jump from the nested "ad"
 * object. The ad id, aggregate-API CardInfo and loaded NativeResponse are not read from the JSON;
 * they stay null until set through their setters.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;

import com.baidu.mobad.feeds.NativeResponse;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全图广告卡片
 */
public class ZdAdAllPicCardSchema extends AdCardSchema {

    /**
     * Missing top-level keys leave the int fields at 0 and sdkId null.
     */
    private int dataType;
    private int sdkSource;
    private String sdkId;
    private int posId;
    private String imgUrl; //背景图片
    private String adId; //广告id
    private CardJumpInfo jumpInfo;
    private CardInfo adInfo; //聚合api广告专用
    private NativeResponse response; //加载的百度sdk广告

    /**
     * Empty or malformed data makes the JSONObject constructor throw JSONException, which marks
     * the card unavailable; fields read before the failure keep their values.
     */
    public ZdAdAllPicCardSchema(Context ctx, String data) {
        super.isAvalable = true;
        setType(30);
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("data_type")) {
                dataType = json.getInt("data_type");
            }
            if (json.has("sdk_src")) {
                sdkSource = json.getInt("sdk_src");
            }
            if (json.has("sdk_id")) {
                sdkId = json.getString("sdk_id");
            }
            if (json.has("pos_id")) {
                // getInt throws JSONException for a value that is not a number, which also marks
                // the card unavailable.
                posId = json.getInt("pos_id");
            }
            // Without an "ad" object the card stays available, with imgUrl and jumpInfo null.
            if (json.has("ad")) { //图片信息
                JSONObject adJson = json.getJSONObject("ad");
                if (adJson.has("bg")) {
                    imgUrl = adJson.getString("bg"); //数据内容
                }
                if (adJson.has("jump")) {
                    JSONObject jumpJson = adJson.getJSONObject("jump");
                    jumpInfo = CardJumpInfo.fromJson(jumpJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            super.isAvalable = false;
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

    public int getPosId() {
        return posId;
    }

    public void setPosId(int posId) {
        this.posId = posId;
    }

    public NativeResponse getResponse() {
        return response;
    }

    public void setResponse(NativeResponse response) {
        this.response = response;
    }

    /**
     * Overrides the parent's accessor to use this class's own sdkId field, which the constructor
     * fills from "sdk_id".
     */
    @Override
    public String getSdkId() {
        return sdkId;
    }

    @Override
    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public int getSdkSource() {
        return sdkSource;
    }

    public void setSdkSource(int sdkSource) {
        this.sdkSource = sdkSource;
    }
}

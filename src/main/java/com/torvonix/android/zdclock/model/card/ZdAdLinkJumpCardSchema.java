/*
 * Parses a full-screen ad card, type 31, from JSON: a top-level data_type and, from the nested
 * "ad" object, the background image, ad id, title, subtitle and jump info. The card is available
 * only when data_type is 2 and parsing raises no JSONException. Getters and setters expose the
 * fields afterwards.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全屏聚合卡片
 */
public class ZdAdLinkJumpCardSchema extends CardSchema {
    private int dataType;
    private String adId;
    private String imgUrl; //背景
    private String mainTitle; //标题
    private String subTitle; //副标题
    private CardJumpInfo jumpInfo;

    public ZdAdLinkJumpCardSchema(Context mContext, String data) {
        super.isAvalable = true;
        setType(31);
        // Empty or malformed data throws JSONException and marks the card unavailable, and fields
        // read before the failure keep their values.
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("data_type")) {
                dataType = json.getInt("data_type");
            }
            // A missing data_type leaves 0, so the card is unavailable; data_type 1, for example,
            // also fails this check. Parsing still goes on, so an unavailable card can hold a
            // filled image, titles and jump.
            if (dataType != 2) { //只有类型2可用
                super.isAvalable = false;
            }
            if (json.has("ad")) { //图片信息
                JSONObject adJson = json.getJSONObject("ad");
                if (adJson.has("bg")) {
                    imgUrl = adJson.getString("bg"); //数据内容
                }
                if (adJson.has("id")) {
                    adId = adJson.getString("id");
                }
                if (adJson.has("title")) {
                    mainTitle = adJson.getString("title"); //标题
                }
                if (adJson.has("subtitle")) {
                    subTitle = adJson.getString("subtitle"); //副标题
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

    public int getDataType() {
        return dataType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public CardJumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Changing dataType here does not update isAvalable, which is decided only in the constructor.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJumpInfo(CardJumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}

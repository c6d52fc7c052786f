/*
 * Parses a JSON string into the fields of a full-screen card of type 33: the background image URL
 * from "bg_url", the title from "title" and the subtitle from "subtitle". Getters and setters read
 * or replace these fields afterwards.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全屏星座卡片
 */
public class ConstellationCardSchema extends CardSchema {
    private String imgUrl;  //背景图
    private String mainTitle; //主标题
    private String subTitle; //副标题

    /**
     * Empty or null data leaves the card available with all three fields null. A JSONException,
     * for example from data that is not a JSON object, marks the card unavailable, and any field
     * read before the failure keeps its value.
     */
    public ConstellationCardSchema(Context mContext, String data) {
        super.isAvalable = true;
        setType(33);
        if (TextUtils.isEmpty(data)) return;

        try {
            JSONObject json = new JSONObject(data);
            if (json.has("bg_url")) {
                imgUrl = json.getString("bg_url");  //背景
            }
            if (json.has("title")) {
                mainTitle = json.getString("title");  //主标题
            }
            if (json.has("subtitle")) {
                subTitle = json.getString("subtitle");  //副标题
            }
        } catch (JSONException e) {
            e.printStackTrace();
            super.isAvalable = false;
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}

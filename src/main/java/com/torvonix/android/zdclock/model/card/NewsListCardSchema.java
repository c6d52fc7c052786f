/*
 * Parses the news card, type 3, from JSON into a list of News entries plus the feed-ad id, feed-ad
 * slot indexes, a "more" jump and a title. Each "newslist" entry is a plain news item or an ad,
 * depending on its data_type. Both kinds share the News class, and the fields that do not apply
 * stay null. The feed and adInfo fields of News are never set here; they stay null until set from
 * outside.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;
import android.util.Log;

import com.baidu.mobad.feeds.NativeResponse;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻资讯卡片
 */
public class NewsListCardSchema extends AdCardSchema{

    /**
     * Stays null when the JSON has no "newslist" key and is empty for an empty array, so callers
     * must tell these two cases apart.
     */
    public List<News> mNewsList;
    public CardJumpInfo mMoreJump;
    /**
     * Holds only what setSdkPositions stores; the parsed "sdk_idx" values go to mJHSDKPositions
     * instead.
     */
    private List<Integer> sdkPositions;
    public String mTitle;

    //信息流广告相关字段
    public String mJHSDKId;
    public List<Integer> mJHSDKPositions;

    private static final String TAG = "ZDClock:D:NewsListCardSchema";
    
    public NewsListCardSchema(Context mContext, String data) {
        super.isAvalable = true;
        setType(3);
        // Only JSONException is caught, and it is only logged. isAvalable stays true and every
        // field set before the failure keeps its value, so a bad entry halfway through leaves a
        // partial news list.
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("newslist")) {
                mNewsList = new ArrayList<>();
                JSONArray newsJsonArr = json.getJSONArray("newslist");
                for (int i = 0; i < newsJsonArr.length(); i++) { //循环遍历条目
                    JSONObject newsJson = newsJsonArr.getJSONObject(i);
                    // Entries without data_type are skipped, but a data_type other than 0 or 1
                    // still adds an empty News.
                    if (newsJson.has("data_type")) { //0普通数据 1广告数据
                        News news = new News();
                        int dataType = newsJson.getInt("data_type");
                        if (dataType == 0) { //加载普通数据
                            JSONObject valuesJson = newsJson.getJSONObject("news");
                            if (valuesJson.has("time")) {
                                news.time = valuesJson.getString("time");
                            }
                            if (valuesJson.has("title")) {
                                news.title = valuesJson.getString("title");
                            }
                            if (valuesJson.has("url")) {
                                news.url = valuesJson.getString("url");
                            }
                        } else if (dataType == 1) { //加载广告数据
                            JSONObject valuesJson = newsJson.getJSONObject("ad");
                            if (valuesJson.has("id")) {
                                news.adid = valuesJson.getString("id");
                            }
                            // An ad's jump is read only when the ad also has a title, so an
                            // untitled ad keeps jump null even if "jump" is present.
                            if (valuesJson.has("title")) {
                                news.title = valuesJson.getString("title");
                                if (valuesJson.has("jump")) {
                                    news.jump = CardJumpInfo.fromJson(valuesJson.getJSONObject("jump"));
                                }
                            }
                        }
                        mNewsList.add(news);
                    }
                }
            }
            if (json.has("sdk_id")) {
                mJHSDKId = json.getString("sdk_id");
            }
            // Each index is read with getInt, so a value that cannot be turned into an int throws
            // JSONException and stops parsing.
            if (json.has("sdk_idx")) {
                mJHSDKPositions = new ArrayList<>();
                JSONArray idsArr = json.getJSONArray("sdk_idx"); //广告位置数组
                for (int i = 0; i < idsArr.length(); i++) {
                    Integer pos = idsArr.getInt(i);
                    mJHSDKPositions.add(pos);
                }
            }
            if (json.has("more_jump")) {
                mMoreJump = CardJumpInfo.fromJson(json.getJSONObject("more_jump"));
            }
            if (json.has("title")) {
                mTitle = json.getString("title");
            }
        } catch (JSONException ex) {
            Log.e(TAG, "prepareData", ex);
        }
    }

    public CardJumpInfo getMoreJump() {
        return mMoreJump;
    }

    public List<News> getNewsList() {
        return mNewsList;
    }

    public List<Integer> getSdkPositions() {
        return sdkPositions;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setMoreJump(CardJumpInfo mMoreJump) {
        this.mMoreJump = mMoreJump;
    }

    public void setNewsList(List<News> mNewsList) {
        this.mNewsList = mNewsList;
    }

    public void setSdkPositions(List<Integer> sdkPositions) {
        this.sdkPositions = sdkPositions;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * One row of the list: time, title and url for news; adid, title and jump for ads.
     */
    public static class News {

        public String time;
        public String title;
        public String url;

        public String adid;
        public CardJumpInfo jump;

        public NativeResponse feed;
        public CardInfo adInfo;
    }
}

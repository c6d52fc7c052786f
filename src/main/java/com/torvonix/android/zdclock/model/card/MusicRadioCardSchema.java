/*
 * Parses the music-and-radio card, type 22 at position 4, from a JSON object whose "children"
 * array holds typed entries. A child of type 2 becomes the music list and a child of type 16 the
 * radio channel list. Other types are ignored, and a later child of the same type replaces an
 * earlier one. When parsing succeeds without any radio child, the stored radio auto-play
 * preference is cleared if it was on.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.zdclock.model.weather.ChannelListInfo;
import com.torvonix.android.zdclock.model.weather.MusicListInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音乐电台卡片
 */
public class MusicRadioCardSchema extends CardSchema implements Serializable {

    /**
     * The class is Serializable, so musics and radios, when set, must hold serializable objects
     * for the card to serialize.
     */
    private static final long serialVersionUID = 482218955107894735L;

    public MusicListInfo musics;
    public int mCurrentMusicItem = 0;

    public ChannelListInfo radios;
    public int mCurrentRadioItem = 0;
    public int mType = 1;
    public boolean mIsNew = true;

    private static final String JSON_KEY_CHILDREN = "children";
    private static final String JSON_KEY_TYPE = "type";

    public MusicRadioCardSchema(Context appContext, String data) {
        super.isAvalable = true;
        setType(22);
        super.position =4;
        // Unlike the constellation card, empty data marks this card unavailable.
        if (TextUtils.isEmpty(data)) {
            super.isAvalable = false;
            return;
        }

        // Any exception marks the card unavailable, including a missing "children" key, a child
        // without "type", or a failing MusicListInfo or ChannelListInfo constructor. In those cases the
        // radio check below is skipped.
        try {
            JSONObject json = new JSONObject(data);
            JSONArray arrayChildren = json.getJSONArray(JSON_KEY_CHILDREN);
            int arrayLen = arrayChildren.length();

            boolean isFoundRadioData = false;

            // An empty children array finds no radio child, so it also clears the auto-play
            // preference.
            for (int i = 0; i < arrayLen; ++i) {
                JSONObject object = arrayChildren.getJSONObject(i);
                int type = object.getInt(JSON_KEY_TYPE);
                if (type == 2) { //音乐
                    musics = new MusicListInfo(object);
                } else if (type == 16) { //电台
                    radios = new ChannelListInfo(object);
                    isFoundRadioData = true;
                }
            }
            // 没有电台数据时清除电台设置
            if (!isFoundRadioData && AppPreferences.getInstance(appContext).isQtFmAutoPlay()) {
                AppPreferences.getInstance(appContext).clearQtFmAutoPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.isAvalable = false;
        }
    }
}

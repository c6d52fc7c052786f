/*
 * Builds a type-7 link ad card from JSON: an icon URL, title, subtitle and a list of jump targets.
 * Each array element is converted through OldCardJumpInfo.fromJson. Empty content or a JSON error
 * marks the card unavailable, and fields filled before the error keep their values.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告卡片（链接型）
 */
public class ZdAdLinkDefaultCardSchema extends CardSchema {
	
	private String imgUrl;
	private String mainTitle;
	private String subTitle;
	private List<OldCardJumpInfo> jumps;
	
	public ZdAdLinkDefaultCardSchema(Context context, String content){
		isAvalable = true;
		setType(7);
		
		if(TextUtils.isEmpty(content)) {
			isAvalable = false;
			return ;
		}
			
		try {
			JSONObject jsonObj = new JSONObject(content);
			if(jsonObj.has("iconurl")) {
				imgUrl = jsonObj.getString("iconurl");
			}
			if(jsonObj.has("title")) {
				mainTitle = jsonObj.getString("title");
			}
			if(jsonObj.has("subtitle")) {
				subTitle = jsonObj.getString("subtitle");
			}
			// jumps stays null when "urls" is absent but becomes an empty list for an empty array,
			// so callers of getJumps must handle both cases.
			if(jsonObj.has("urls")) {
				jumps = new ArrayList<OldCardJumpInfo>();
				JSONArray jsonJumps = jsonObj.getJSONArray("urls");
				// Elements are appended in array order. If an element is not an object,
				// getJSONObject throws, which leaves a partly filled list and sets isAvalable
				// false.
				for(int i=0; i<jsonJumps.length(); i++) {
					OldCardJumpInfo jumpInfo = new OldCardJumpInfo();
					jumpInfo = OldCardJumpInfo.fromJson(jsonJumps.getJSONObject(i));
					jumps.add(jumpInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isAvalable = false;
			return ;
		}
		
	}
	
	public String getImgUrl(){
		return imgUrl;
	}
	
	public List<OldCardJumpInfo> getJumps() {
		return jumps;
	}
	
	public String getMainTitle(){
		return mainTitle;
	}
	
	public String getSubTitle(){
		return subTitle;
	}
	
	public void setImgUrl(String imgUrl){
		this.imgUrl = imgUrl;
	}
	
	public void setJumps(List<OldCardJumpInfo> jumps) {
		this.jumps = jumps;
	}
	
	public void setMainTitle(String mainTitle){
		this.mainTitle = mainTitle;
	}
	
	public void setSubTitle(String subTitle){
		this.subTitle = subTitle;
	}
	
}

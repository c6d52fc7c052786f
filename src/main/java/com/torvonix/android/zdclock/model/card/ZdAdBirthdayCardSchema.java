/*
 * Builds a type-15 card from JSON and copies an optional background image, title and subtitle into
 * fields reached through getters and setters. Empty content leaves the card available with every
 * field null.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生日推广
 */
public class ZdAdBirthdayCardSchema extends CardSchema {
	
	private String imgUrl;
	private String mainTitle;
	private String subTitle;
	
	public ZdAdBirthdayCardSchema(Context context, String content){
		isAvalable = true;
		setType(15);
		
		// Unlike the link and advertisement cards, empty content returns early here but keeps
		// isAvalable true.
		if(TextUtils.isEmpty(content)) {
			return ;
		}
			
		try {
			JSONObject jsonObj = new JSONObject(content);
			
			// Each key is read only when present, so a missing key leaves its field null instead
			// of throwing. A JSON error sets isAvalable false and keeps any fields already filled.
			if(jsonObj.has("bg_url")){
				imgUrl = jsonObj.getString("bg_url");
			}
			
			if(jsonObj.has("title")){
				mainTitle = jsonObj.getString("title");
			}
			
			if(jsonObj.has("subtitle")){
				subTitle = jsonObj.getString("subtitle");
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
	
	public String getMainTitle(){
		return mainTitle;
	}
	
	public String getSubTitle(){
		return subTitle;
	}
	
	public void setImgUrl(String imgUrl){
		this.imgUrl = imgUrl;
	}
	
	public void setMainTitle(String mainTitle){
		this.mainTitle = mainTitle;
	}
	
	public void setSubTitle(String subTitle){
		this.subTitle = subTitle;
	}
	
}

/*
 * Builds a type-20 ad card from JSON whose layout depends on an integer ad type. It reads a
 * background image, title, subtitle, the ad type, a nested jump object parsed by
 * CardJumpInfo.fromJson, and an SDK id string. Empty content or any JSON error marks the card
 * unavailable.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告（多样化）
 */
public class ZdAdversimentCardSchema extends CardSchema {
		
	/**多样化广告类型*/
	private int adType;
	/**卡片图片**/
	private String imgUrl;
	/**卡片主标题**/
	private String mainTitle;
	/**卡片副标题**/
	private String subTitle;
	/**卡片跳转**/
	private CardJumpInfo jumpInfo;
	/**SDK的ID*/
	private String mJHSDKId;

	public ZdAdversimentCardSchema(Context context, String content){
		isAvalable = true;
		setType(20);
		
		if(TextUtils.isEmpty(content)) {
			isAvalable = false;
			return ;
		}
			
		try {
			JSONObject jsonObj = new JSONObject(content);
			// The image comes from the key "bg", not from "iconurl" as in the link cards.
			if(jsonObj.has("bg")) {
				imgUrl = jsonObj.getString("bg");
			}
			if(jsonObj.has("title")) {
				mainTitle = jsonObj.getString("title");
			}
			if(jsonObj.has("subtitle")) {
				subTitle = jsonObj.getString("subtitle");
			}
			// adType stays 0 when "type" is missing, so 0 also stands for an absent type.
			if(jsonObj.has("type")) {
				adType = jsonObj.getInt("type");
			}
			// "jump" must be a JSON object. Otherwise getJSONObject throws before "jhsdkid" is
			// read, leaving mJHSDKId null and the card unavailable.
			if(jsonObj.has("jump")) {
				jumpInfo =  CardJumpInfo.fromJson(jsonObj.getJSONObject("jump"));
			}
			if(jsonObj.has("jhsdkid")) {
				mJHSDKId =  jsonObj.getString("jhsdkid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isAvalable = false;
			return ;
		}
		
	}
	
	public int getAdType() {
		return adType;
	}
	
	public String getImgUrl(){
		return imgUrl;
	}
	
	public CardJumpInfo getJumpInfo() {
		return jumpInfo;
	}
	
	public String getMainTitle(){
		return mainTitle;
	}
	
	public String getSubTitle(){
		return subTitle;
	}
	public String getmJHSDKId() {
		return mJHSDKId;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}
	
	public void setImgUrl(String imgUrl){
		this.imgUrl = imgUrl;
	}
	
	public void setJumpInfo(CardJumpInfo jumpInfo) {
		this.jumpInfo = jumpInfo;
	}
	
	public void setMainTitle(String mainTitle){
		this.mainTitle = mainTitle;
	}
	
	public void setSubTitle(String subTitle){
		this.subTitle = subTitle;
	}

	public void setmJHSDKId(String mJHSDKId) {
		this.mJHSDKId = mJHSDKId;
	}

}

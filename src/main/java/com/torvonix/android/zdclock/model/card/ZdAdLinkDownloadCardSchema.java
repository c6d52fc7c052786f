/*
 * Builds a type-9 download ad card from JSON: an icon URL, title and subtitle, plus one jump
 * target read from the nested "client_url" object through OldCardJumpDownloadInfo.fromJson. Empty
 * content or any JSON error marks the card unavailable.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告卡片（直接下载型）
 */
public class ZdAdLinkDownloadCardSchema extends CardSchema {
		
	/**卡片图片**/
	private String imgUrl;
	/**卡片主标题**/
	private String mainTitle;
	/**卡片副标题**/
	private String subTitle;
	/**卡片跳转（直接下载或者客户端内跳转）**/
	private OldCardJumpDownloadInfo jumpInfo;

	
	public ZdAdLinkDownloadCardSchema(Context context, String content){
		isAvalable = true;
		setType(9);
		
		// Unlike the birthday card, empty content counts as unusable here.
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
			// "client_url" must hold a JSON object. getJSONObject throws for a string or any other
			// value, which sets isAvalable false and leaves jumpInfo null.
			if(jsonObj.has("client_url")) {
				jumpInfo =  OldCardJumpDownloadInfo.fromJson(jsonObj.getJSONObject("client_url"));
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
	
	public OldCardJumpDownloadInfo getJumpInfo() {
		return jumpInfo;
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
	
	public void setJumpInfo(OldCardJumpDownloadInfo jumpInfo) {
		this.jumpInfo = jumpInfo;
	}
	
	public void setMainTitle(String mainTitle){
		this.mainTitle = mainTitle;
	}
	
	public void setSubTitle(String subTitle){
		this.subTitle = subTitle;
	}
	
}

package com.cn.valderel.ads;

import android.content.Context;

import com.cn.valderel.ads.base.AdEventListener;
import com.cn.valderel.ads.target.AdSource;

import java.util.Date;

public final class AdLoader extends BaseAdLoader
{
	 AdSource dispatcher;

	 private AdLoader()
	 {
	    this.startTime = new Date().toString();
	 }
    
	 public static final AdLoader create(){
	    return new AdLoader();
	 }
	    
	 public final void init(Context context, String slotId, String secretKey, AdEventListener listener)
	 {
	    this.context = context;
	    this.slotId = slotId;
	    this.appId = secretKey;
	    this.listener = listener;
	
	    load("7");
	 }
	    
	
     @Override
     final void dispatch(AdConfig config)
     {
        if (this.provider == null) {
          
        }else 
          this.provider.loadAd(this.context, config, this);
      }
     
}

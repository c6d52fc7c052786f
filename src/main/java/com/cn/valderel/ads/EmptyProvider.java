package com.cn.valderel.ads;

import android.content.Context;

import com.cn.valderel.ads.base.AdProvider;

public final class EmptyProvider extends AdProvider
{
	 private static EmptyProvider ins= new EmptyProvider();

     private EmptyProvider()
     {
    	 
     }

     public static EmptyProvider getInstance()
     {
       return ins;
     }

     @Override
     public final void loadAd(Context context, AdConfig config, AdLoader loader)
     {
     
     }
}

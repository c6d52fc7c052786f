package com.cn.valderel.ads;

import android.content.Context;

import com.baidu.mobad.feeds.a_2;
import com.baidu.mobad.feeds.g;
import com.baidu.mobads.image.d;
import com.baidu.mobads.image.m;
import com.cn.valderel.ads.base.AdListener2;
import com.cn.valderel.ads.base.AdProvider;
import com.cn.valderel.ads.item.AdItem;
import com.cn.valderel.ads.item.BaiduAdItem;
import com.cn.valderel.model.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BaiduProvider extends AdProvider
{
	private HashMap<String, a_2> loaders;
    private HashMap<String, Object> extras;
    private String tag;
	private static BaiduProvider ins= new BaiduProvider();

    private BaiduProvider()
    {
      this.loaders = new HashMap<String, a_2>();
      this.extras = new HashMap<String, Object>();
      this.tag = "";
    }

    @Override
    public final void loadAd(Context context, AdConfig c, AdLoader l)
    {
      
      String key = l.startTime + "#" + System.identityHashCode(l);
      if (this.loaders.get(key) != null) {
        ((a_2)this.loaders.get(key)).a();
      }
      String app_id = c.getAppId();
      m.a().i();
      d.f(app_id);
           
      a_2 rf = new a_2(context, c.getSlotId(), new BaiduListener(this, l, c));
      com.baidu.mobad.feeds.i builder = new com.baidu.mobad.feeds.i();

	  	if(l.dispatcher!=null){
	  		builder.a(l.dispatcher.getOption());
	  		int age = l.dispatcher.getAge();
		  	if(age!=0)
		  		builder.a(age);
		  	
		  	int sex = l.dispatcher.getSex();
		  	if(sex!=0)
		  		builder.a(sex);
		  	
		  	ArrayList<String[]> kws = l.dispatcher.getKeywords();
		  	if(kws!=null&&kws.size()!=0){
		  		int size = kws.size();
		  		for(int i=0;i<size;i++){
		  			
		  			String[] v = kws.get(i);
		  			builder.a(v[0], v[1]);
		  		}
	    	}
		  }


        rf.a(builder.a());

       
        this.loaders.put(key, rf);
      }

      public static BaiduProvider getInstance()
      {
        return ins;
      }

      
      public static List<AdItem> convertAds(List<g> list, String secretKey, AdListener2 listener, AdRequest request)
      {
        List<AdItem> out = new ArrayList<AdItem>();
        int count = list.size();

        for (int i = 0; i < count; i++)
        {
          AdItem temp = new BaiduAdItem();
          temp.setData((g)list.get(i), secretKey, request, listener);
          out.add(temp);
        }
        return out;
      }
      
       
      
}

package com.cn.valderel.ads;

import android.content.Context;

import com.cn.valderel.ads.base.AdEventListener;
import com.cn.valderel.ads.base.AdListener2;
import com.cn.valderel.ads.base.AdProvider;
import com.cn.valderel.ads.queue.AdConfigQueue;
import com.cn.valderel.model.AdRequest;
import com.cn.valderel.tools.DeviceInfoBuilder;
import com.cn.valderel.tools.PluginLoader;

import java.util.ArrayList;

public abstract class BaseAdLoader {

	 public AdEventListener listener;

	 public  AdListener2 adapter = null;
	 public  String slotId = null;
	 public  String startTime = null;
	 public  AdRequest request;
	 
	 String appId = null;
	 public  Context context = null;

     ArrayList<AdConfig> configs;
     AdProvider provider = null;
     int retryCount = 1;

     private LoadTask task;

     private void tryLoad(AdConfig config)
     {
        while (true)
        {
          try
          {
            AdProvider prv=null;
            String platform = config.getPlatform();
          
            Context context = this.context; 
            if (platform.equals("telrolia")) {
            	 prv = EmptyProvider.getInstance();
            }else if (platform.equals("baidu")) {
            	 prv = BaiduProvider.getInstance();
            }else if (platform.equals("gdt")) {
            	 prv= PluginLoader.getInstance(context).loadProvider("gdt.jar");
            }else
              {
                 throw new Exception("platform is not exits");
              }
            	this.provider = prv;
            	dispatch(config);
            	
          }catch (Exception e)
          {
            e.printStackTrace();
            // fall back to the next config in the queue
            config = AdConfigQueue.next(config, this.configs);
            if (config != null) {
				continue;
			}
            this.configs = null;
            if (this.listener != null)
            {
              AdEventListener eventListener = this.listener;
              String str = "jh";
              eventListener.onAdFailed(str);
            }
          }
          return;
        }
     }

    abstract void dispatch(AdConfig config);
     
     protected final void load(String type)
     {
        if ((this.configs == null) || (this.configs.size() == 0))
        {
          this.configs=null;
          if (this.context != null)
          {
          	this.request = DeviceInfoBuilder.build(this.context, this.slotId, this.appId,type);
              
        	  if (this.task == null)
	       	  {
              	this.task = new LoadTask(this);
	       	  }else {
	       		  this.task.cancel(true);
	       		  this.task = new LoadTask(this);
            }
             
             this.task.execute(new AdRequest[] { this.request });
            }
          return;
         }
        
        try
        {
          AdConfig config = AdConfigQueue.first(this.configs);
          tryLoad(config);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
     }
     
    protected final void retry()
     {
        tryLoad(AdConfigQueue.first(this.configs));
     }
}

package com.cn.valderel.ads;

import com.baidu.mobad.feeds.b_2;
import com.baidu.mobad.feeds.f;
import com.baidu.mobad.feeds.g;
import com.cn.valderel.ads.item.AdItem;

import java.util.List;

final class BaiduListener implements b_2
{
	private BaiduProvider provider;
    private final AdLoader loader;
    private final AdConfig config;
    
	BaiduListener(BaiduProvider provider, AdLoader loader, AdConfig config)
    {
	  this.provider = provider;
      this.loader = loader;
      this.config = config;
      
    }
	
	@Override
	public final void a(f e)
    {
      if (this.loader.listener != null)
        this.loader.listener.onAdFailed(e.toString());
    }

    @Override
    public final void a(List<g> list)
    {
      if ((list != null) && (list.size() > 0) && (this.loader.listener != null))
      {
        List<AdItem> adItems= BaiduProvider.convertAds((List<g>)list, this.config.getSecretKey(), this.loader.adapter, this.loader.request);
        this.loader.listener.onAdLoaded(adItems);
      }
      else if (this.loader.listener != null)
        this.loader.listener.onAdFailed("no ad");
    }
}

package com.cn.valderel.ads;

import android.os.AsyncTask;

import com.cn.valderel.model.AdRequest;
import com.cn.valderel.service.CustomHttpClient2;
import com.cn.valderel.tools.ConfigParser;
import com.cn.valderel.tools.StringUtil;
import com.cn.valderel.tools.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class LoadTask extends AsyncTask
{
  private BaseAdLoader loader;

  LoadTask(BaseAdLoader loader)
  {
    this.loader = loader;
  }


@Override
protected final Object doInBackground(Object... params)
{
	return fetchAds((AdRequest[])params);
}

private ArrayList<AdConfig> fetchAds(AdRequest... params)
{
  try{
	BaseAdLoader loader = this.loader;  
    AdRequest request = params[0];
    
    List <NameValuePair> nvps=new ArrayList <NameValuePair>();
    
    nvps.add(new BasicNameValuePair("as", request.getAs()));
    nvps.add(new BasicNameValuePair("at", request.getAt()));
    nvps.add(new BasicNameValuePair("dn", request.getDn()));
    nvps.add(new BasicNameValuePair("db", request.getDb()));
    nvps.add(new BasicNameValuePair("os", request.getOs()));
    nvps.add(new BasicNameValuePair("ap", request.getAp()));
    nvps.add(new BasicNameValuePair("ov", request.getOv()));
    nvps.add(new BasicNameValuePair("sw", request.getSw()));
    nvps.add(new BasicNameValuePair("sh", request.getSh()));
    nvps.add(new BasicNameValuePair("sn", request.getSn()));
    nvps.add(new BasicNameValuePair("cid", request.getCid()));
    nvps.add(new BasicNameValuePair("cr", request.getCr()));
    nvps.add(new BasicNameValuePair("lat", request.getLat()));
    nvps.add(new BasicNameValuePair("lng", request.getLng()));
    nvps.add(new BasicNameValuePair("isw", request.getIsw()));
    nvps.add(new BasicNameValuePair("lip", request.getLip()));
    nvps.add(new BasicNameValuePair("sim", request.getSim()));
    nvps.add(new BasicNameValuePair("aid", request.getAid()));
    nvps.add(new BasicNameValuePair("mac", request.getMac()));
    nvps.add(new BasicNameValuePair("ist", request.getIst()));
    nvps.add(new BasicNameValuePair("pid", request.getPid()));
    nvps.add(new BasicNameValuePair("pn", request.getPn()));
    nvps.add(new BasicNameValuePair("mn", request.getMn()));
    nvps.add(new BasicNameValuePair("sv", request.getSv()));
    String token=TokenUtil.encode(TokenUtil.encode(TokenUtil.buildRequestToken(request), false), true);
    nvps.add(new BasicNameValuePair("token", token));
    nvps.add(new BasicNameValuePair("cnt", "-1"));

    String url="https://s.a.adsdk.example";

    String response= CustomHttpClient2.PostFromWebByHttpClient(url, nvps);
    
    if (!StringUtil.isEmpty(response)) {
 	   loader.configs=ConfigParser.parse(response);
 	  }else{
 		  
 		  throw new Exception("response has no value");
 	  }
    }
  catch (Exception ex) { 
	  this.loader.retryCount+=1;
	  try{
	  if(loader.retryCount<=3){

		  Thread.sleep(500);
		  fetchAds(loader.request);
	  }
	  }catch(InterruptedException e){
		  e.printStackTrace();
	  }
	  }
	
	  return loader.configs;
  }
	

@Override
protected final void onPostExecute(Object result) {
	super.onPostExecute((ArrayList<AdConfig>)result);
	  
	if ((this.loader.configs == null) || (this.loader.configs.size() == 0))
	{
		if (this.loader.listener != null)
	    {
		   this.loader.listener.onAdFailed("load no ad");
	    }
	}else{
		this.loader.retry();
	}
}
  
  
}

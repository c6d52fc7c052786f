package com.cn.valderel.ads;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.cn.valderel.model.AdRequest;
import com.cn.valderel.tools.TokenUtil;

public final class AdTrackingClient 
{
  public static String clickUrl = "https://c.r.adsdk.example";
  public static String showUrl = "https://s.r.adsdk.example";
  public static String downloadUrl = "https://d.r.adsdk.example";
  public static String typeClick = "type_c";
  public static String typeShow = "type_s";
  public static String typeDownload = "type_d";

  protected static ExecutorService executor = null;
  private static DefaultHttpClient httpClient = null;

  private static HttpGet createGet(String url)
  {
    URI uri = null;
    HttpGet httpGet = null;
    try {
      uri = new URI(url);
    } catch (URISyntaxException ex) {
      ex.printStackTrace();
    }

    httpGet = new HttpGet();
    httpGet.setURI(uri);

    return httpGet;
  }

  private synchronized static DefaultHttpClient getClient()
  {
    if (httpClient == null)
    {
      httpClient = new DefaultHttpClient();
      HttpParams params = httpClient.getParams();

      int i = 1000;
      ConnManagerParams.setTimeout(params, i);
      i = 6000;
      HttpConnectionParams.setConnectionTimeout(params, i);
      i = 10000;
      HttpConnectionParams.setSoTimeout(params, i);
      int j = 20;
      ConnPerRoute connPerRoute = new ConnPerRouteBean(j);

      ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

      i = 18;
      ConnManagerParams.setMaxTotalConnections(params, i);

      SchemeRegistry schemeRegistry = new SchemeRegistry();
      Scheme s = new Scheme("http", 
        PlainSocketFactory.getSocketFactory(), 80);
      schemeRegistry.register(s);
    
       s = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
      schemeRegistry.register(s);

      httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
        params, schemeRegistry), params);

      HttpClientParams.setCookiePolicy(httpClient.getParams(), "compatibility");
    }
      return httpClient;

  }
  public static void sendTrack(String type, String id, AdRequest device)
  {
	  if ((id == null) || (id.equals(""))){
	   	 return;
    }
    String clicks = "";
    if (type.equals(typeClick)){
    	clicks = clickUrl;
	}else if (type.equals(typeDownload)){
		clicks = downloadUrl;
	}else if (type.equals(typeShow)){
		clicks = showUrl;
		device.markShown(id);
	}

   StringBuilder sb = new StringBuilder(clicks);
   if(id.indexOf(".")==-1)
	   id = device.resolveId(id); 
   
   StringBuilder sb2 = new StringBuilder("/?id="+id+"&ic="+TokenUtil.checkCode(id));
   sb2.append("&as="+device.getAs());
   sb2.append("&pn="+device.getPn());
   sb2.append("&mn="+device.getMn());
   sb2.append("&sv="+device.getSv());
   sb2.append("&ap="+device.getAp());
   sb2.append("&at="+device.getAt());
   sb2.append("&dn="+device.getDn());
   sb2.append("&db="+device.getDb());
   sb2.append("&os="+device.getOs());

   sb2.append("&ov="+device.getOv());
   sb2.append("&sw="+device.getSw());
   sb2.append("&sh="+device.getSh());
   sb2.append("&sn="+device.getSn());
   sb2.append("&cid="+device.getCid());
   sb2.append("&cr="+device.getCr());
   sb2.append("&lat="+device.getLat());
   sb2.append("&lng="+device.getLng());
   sb2.append("&isw="+device.getIsw());
   sb2.append("&lip="+device.getLip());
   sb2.append("&sim="+device.getSim());
   sb2.append("&aid="+device.getAid());
   sb2.append("&mac="+device.getMac());
   sb2.append("&ist="+device.getIst());
   sb2.append("&pid="+device.getPid());

   String token = TokenUtil.buildTrackToken(device, id);
  
   token = TokenUtil.encode(token, false);
   token = TokenUtil.encode(token, true);
   sb2.append("&token="+token);
   sb.append(sb2.toString());


   HttpGet httpGet = createGet(sb.toString());
   DefaultHttpClient client = getClient();

   if (executor == null) {
       executor = Executors.newSingleThreadExecutor();
   }
  executor.execute(new TrackingTask(client, httpGet));
  }
}

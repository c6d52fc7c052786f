package com.cn.valderel.ads;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

final class TrackingTask implements Runnable
{
  private final HttpClient client;
  private final HttpGet request;

  TrackingTask(HttpClient client, HttpGet request)
  {
    this.client = client;
    this.request = request;
  }

 @Override
 public final void run()
  {
    try
    {
      this.client.execute(this.request);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
}

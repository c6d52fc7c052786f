package com.cn.zendezo;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 发送请求
 * 
 */
public final class HttpRequestTask implements Runnable {
	private final HttpClient httpclient;
	private final HttpGet highPriorReq;
	private final ArrayList requests;
	public HttpRequestTask(HttpClient httpclient,HttpGet highPriorReq,ArrayList requests){
		this.httpclient=httpclient;
		this.highPriorReq=highPriorReq;
		this.requests=requests;
	}
	@Override
	public void run() {
		try {
			HttpEntity entity = httpclient.execute(highPriorReq).getEntity();
			if (entity != null) entity.consumeContent();
			if(requests==null||requests.equals("")||requests.size()==0)
				return;
			for (int i = 0; i < requests.size(); i++) {
				entity = httpclient.execute((HttpUriRequest)requests.get(i)).getEntity();
				if (entity != null) entity.consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

}

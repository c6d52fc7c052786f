/*
 * Posts form parameters to a URL and returns the response body as a string, or null on any
 * failure. One static DefaultHttpClient is created lazily on the first post and reused for every
 * later call. Cookies captured from a successful response are kept in a static store and attached
 * to later requests.
 */
package com.cn.valderel.service;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class CustomHttpClient2 {
	private static String TAG = "CustomHttpClient";
	private static DefaultHttpClient client = null;
	private static CookieStore cookieStore;
	private static DefaultHttpClient defaultClient;


	/**
	 * 通过HttpPost进行，访问指定的URL，并返回结果
	 */
	public static String PostFromWebByHttpClient(String url,
			List<NameValuePair> params) {
		// Stays null unless the status is 200 and an entity is present. Encoding, protocol, IO and
		// non-200 failures are all caught below, so callers only see null.
		String body = null;
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"GB2312");

			HttpPost post = new HttpPost(url);
			post.addHeader("Content-Type", "application/x-www-form-urlencoded");
			post.setEntity(entity);

			if (client == null)
				client = createHttpClient();
			
			// 如果存在cookie，则复用之
			if (cookieStore != null) {
				// cookieStore is only set after a 200 response, so the first call never sets one
				// and later calls reuse cookies from the last success.
				client.setCookieStore(cookieStore);
			}

			HttpResponse response = client.execute(post);


			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
			
				HttpEntity responseEntity = response.getEntity();
				cookieStore = client.getCookieStore();
				if (responseEntity != null) {
					body = EntityUtils.toString(responseEntity, "UTF-8");
				}
			} else {
				HttpEntity errorEntity = response.getEntity();
				if (errorEntity != null) {
					// Drains the error body so its pooled connection can be reused. The
					// IOException thrown next is caught by this method's own handler.
					errorEntity.consumeContent();
				}
				throw new IOException("请求失败");
			}

		
		}  catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return body;
	}
	
   /**
    * 获取实例
    */
	private synchronized static DefaultHttpClient createHttpClient() {
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(httpParameters, true);

		
		// Timeouts in milliseconds: 10000 to wait for a pooled connection, 100000 to connect, and
		// 40000 of socket read inactivity.
		ConnManagerParams.setTimeout(httpParameters, 10000);
		
		HttpConnectionParams.setConnectionTimeout(httpParameters, 100000);
		
		HttpConnectionParams.setSoTimeout(httpParameters, 40000);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// A thread-safe pool, so the shared client can serve posts from several background threads
		// at once.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				httpParameters, schemeRegistry);

		// Also kept in defaultClient; the returned value is what PostFromWebByHttpClient stores in
		// client.
		defaultClient = new DefaultHttpClient(manager, httpParameters);
		
		HttpClientParams.setCookiePolicy(defaultClient.getParams(),
				CookiePolicy.BROWSER_COMPATIBILITY);
		
		return defaultClient;
	}
}

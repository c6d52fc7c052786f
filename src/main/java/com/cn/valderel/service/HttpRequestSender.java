/*
 * Sends GET requests for config, server or download traffic through one shared Apache HttpClient
 * on a fixed thread pool. Each send builds a main URL, a fixed host followed by the string
 * AdRequest.buildRequestUrl returns. It then adds any non-empty per-slot URLs of the same kind and
 * hands them all to a single HttpRequestTask. Static fields also hold request caches and sequence
 * counters.
 */
package com.cn.valderel.service;

import com.cn.zendezo.HttpRequestTask;
import com.cn.valderel.cache.AdCache;
import com.cn.valderel.model.AdRequest;
import com.cn.valderel.model.AdSlot;
import com.cn.valderel.model.DownloadInfo;

import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpRequestSender {

	private static DefaultHttpClient httpClient;
	// 请求URL
	private static String configUrl = "https://c.r.adserver.example";
	private static String serverUrl = "https://s.r.adserver.example";
	private static String downloadUrl = "https://d.r.adserver.example";
	public static String typeConfig = "type_c";
	public static String typeServer = "type_s";
	public static String typeDownload = "type_d";
	public static String typeAll = "all";
	public static String typeLla = "lla";
	public static AdRequest configCache = null;
	public static AdCache adCache = null;
	public static AdCache secondaryAdCache = null;

	public static AdRequest backupConfigCache = null;
	public static AtomicInteger requestSeq = new AtomicInteger(1);
	public static AtomicInteger taskSeq= new AtomicInteger(1);
	/**
	 * Three threads per processor plus two; on a 4-core device that is 4 * 3 + 2 = 14.
	 */
	private static final int poolSize = Runtime.getRuntime().availableProcessors() * 3 + 2;
	private static ExecutorService executor = Executors.newFixedThreadPool(poolSize);

	/**
	 * Returns null when the encoded string still is not a valid URI; callers check for this.
	 */
	private static HttpGet createHttpGet(String url) {
		URI uriUrl = null;
		HttpGet httpGet = null;
		try {
			// escapes what a URI may not hold (e.g. a space in a device field); delimiters and escapes stay
			uriUrl = new URI(Uri.encode(url, ";/?:@&=+$,%#"));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
		httpGet = new HttpGet();
		httpGet.setURI(uriUrl);
		return httpGet;
	}

	/**
	 * Built lazily under the class lock. The first DefaultHttpClient only supplies params and is
	 * replaced by one on a ThreadSafeClientConnManager, so pool threads can share it.
	 */
	private static synchronized DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			// Waits 1 s for a pooled connection, 6 s to connect and 10 s for reads; the total cap
			// of 18 is lower than the per-route cap of 20.
			ConnManagerParams.setTimeout(params, 1000);
			HttpConnectionParams.setConnectionTimeout(params, 6000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
			ConnManagerParams.setMaxTotalConnections(params, 18);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
			httpClient = new DefaultHttpClient(manager, params);
			HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
		}
		return httpClient;
	}

	/**
	 * A null slot sends nothing; adRequest must be non-null because getType is called on it.
	 */
	public static void sendRequest(final String type, final DownloadInfo slot, final AdRequest adRequest,
			int outCount) {
		if (slot != null) {
			String target = "";
			HttpGet get = null;
			ArrayList<AdSlot> slots = null;
			if (slot != null && slot.getSlots() != null) {
				slots = slot.getSlots();
			}
			AdCache adsCache;

			// Request type "2" selects secondaryAdCache; any other type selects adCache.
			if (!adRequest.getType().equals("2")) {
				adsCache = adCache;
			} else {
				adsCache = secondaryAdCache;
			}

			ArrayList<String> gets = null;

			// For any type other than the three below, such as typeAll or typeLla, target stays ""
			// and no slot URLs are collected, so the main URL is only the string from
			// buildRequestUrl.
			if (type.equals(typeConfig)) {
				target = configUrl;
				if (null != slots && slots.size() != 0) {
					String url;
					gets = new ArrayList<String>();
					for (int i = 0; i < slots.size(); i++) {
						url = slots.get(i).getConfigUrl();
						// Null or empty slot URLs are skipped, so gets may end up empty.
						if (null != url && !url.equals("")) gets.add(url);
					}
				}
			} else if (type.equals(typeDownload)) {
				target = downloadUrl;
				if (null != slots && slots.size() != 0) {
					String url;
					gets = new ArrayList<String>();
					for (int i = 0; i < slots.size(); i++) {
						url = slots.get(i).getDownloadUrl();
						if (null != url && !url.equals("")) gets.add(url);
					}
				}
			} else if (type.equals(typeServer)) {
				target = serverUrl;
				if (null != slots && slots.size() != 0) {
					String url;
					gets = new ArrayList<String>();
					for (int i = 0; i < slots.size(); i++) {
						url = slots.get(i).getServerUrl();
						if (null != url && !url.equals("")) gets.add(url);
					}
				}
			}

			// Example: for typeServer the URL is serverUrl followed by whatever buildRequestUrl
			// returns for this slot, type and outCount.
			String url = target + adRequest.buildRequestUrl(slot, type, adRequest, outCount);
			get = createHttpGet(url);
			// If the main URL cannot be parsed, the slot URLs are dropped too; a slot URL that
			// fails to parse is skipped on its own.
			if (get == null) return;
			ArrayList<HttpGet> httpGets = new ArrayList<HttpGet>();
			if (null != gets && gets.size() != 0) for (int i = 0; i < gets.size(); i++) {
				HttpGet slotGet = createHttpGet(gets.get(i));
				if (slotGet != null) httpGets.add(slotGet);
			}
			// Queued on the pool, so this returns before any response arrives.
			executor.execute(new HttpRequestTask(getHttpClient(), get, httpGets));
		}
	}
}

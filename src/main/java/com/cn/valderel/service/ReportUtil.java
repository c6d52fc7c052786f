/*
 * Sends click, show and download reports for an ad response. StartReport collects that event's
 * third-party tracking URLs from each Mo entry, fires the matching listener callback and builds a
 * GET against the event's host. It then hands the main GET and the tracking GETs to a ReportTask
 * on a fixed thread pool. The HTTP client is created once and shared by all reports.
 */
package com.cn.valderel.service;

import com.cn.telrolia.jh.ReportTask;
import com.cn.valderel.listener.OnAdsListener;
import com.cn.valderel.model.AD_REQUEST;
import com.cn.valderel.model.AL;
import com.cn.valderel.model.Mo;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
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

/**
 * 点击上报 展现上报 下载上报
 */
public class ReportUtil {

	private static DefaultHttpClient httpClient;

	private static String clickHost = "https://c.r.adsdk.example";

	private static String showHost = "https://s.r.adsdk.example";

	private static String downloadHost = "https://d.r.adsdk.example";

	public static String type_c = "type_c";

	public static String type_s = "type_s";

	public static String type_d = "type_d";

	public static String first = "all";

	public static String end = "lla";

	public static AD_REQUEST adRequestInt = null;

	public static OnAdsListener bannerListenr = null;

	public static OnAdsListener intListenr = null;

	public static AD_REQUEST adRequestBanner = null;

	public static AtomicInteger getIntCount = new AtomicInteger(1);

	public static AtomicInteger getBannerCount = new AtomicInteger(1);

	/**
	 * 线程池大小：CPU 数目 * 3 + 2
	 */
	private static final int threadCount = Runtime.getRuntime()
			.availableProcessors() * 3 + 2;

	/**
	 * For example, 4 processors give 4 * 3 + 2 = 14 worker threads.
	 */
	private static ExecutorService executor = Executors
			.newFixedThreadPool(threadCount);

	public static void StartReport(String type, AL data, AD_REQUEST request,
			int pos) {
		if (data != null) {

			ArrayList<Mo> list = null;
			if (data != null && data.getMo() != null) {
				list = data.getMo();
			}
			String host = "";
			OnAdsListener listener = null;
			// At value "2" selects the interstitial listener; any other value uses the banner
			// listener.
			if (request.getAt().equals("2")) {
				listener = ReportUtil.intListenr;
			} else {
				listener = ReportUtil.bannerListenr;
			}

			ArrayList<String> trackings = null;
			// Each branch picks the Mo getter, host and callback for its event. An unrecognised
			// type leaves host empty and collects no tracking URLs.
			if (type.equals(type_c)) {
				// 点击
				if (list != null && list.size() != 0) {
					trackings = new ArrayList<String>();
					for (int i = 0; i < list.size(); i++) {
						String track = list.get(i).getC();
						// Null or empty tracking URLs are dropped so no blank requests are built.
						if (track != null && !track.equals("")) {
							trackings.add(track);
						}
					}
				}
				host = clickHost;
				if (listener != null) {
					listener.onClick();

				}

			} else if (type.equals(type_d)) {
				if (list != null && list.size() != 0) {
					trackings = new ArrayList<String>();
					for (int i = 0; i < list.size(); i++) {
						String track = list.get(i).getD();
						if (track != null && !track.equals("")) {
							trackings.add(track);
						}
					}
				}
				host = downloadHost;
				if (listener != null) {
					listener.downloadSuccess();
				}

			} else if (type.equals(type_s)) {
				if (list != null && list.size() != 0) {
					trackings = new ArrayList<String>();
					for (int i = 0; i < list.size(); i++) {
						String track = list.get(i).getS();
						if (track != null && !track.equals("")) {
							trackings.add(track);
						}
					}
				}
				host = showHost;
				if (listener != null) {
					listener.onShow();
				}

			}

			// Main report URL is the host plus the encoded parameters. If the URI is malformed,
			// createGet returns null and nothing is sent, although the listener callback has
			// already fired.
			HttpGet getAd = createGet(host
					+ request.getParams(data, type, request, pos));

			ArrayList<HttpGet> getTracks = new ArrayList<HttpGet>();
			if (trackings != null && trackings.size() != 0) {
				for (int tracki = 0; tracki < trackings.size(); tracki++) {
					// Malformed tracking URLs are skipped one by one, without dropping the others.
					HttpGet getTrack = createGet(trackings.get(tracki));
					if (getTrack != null) {
						getTracks.add(getTrack);
					}
				}
			}

			DefaultHttpClient client = getHttpClient();

			if (getAd != null) {
				executor.execute(new ReportTask(client, getAd, getTracks));
			}

		}

	}

	/**
	 * Synchronized so concurrent first calls build only one client. The first DefaultHttpClient
	 * exists only to supply a params object; it is then replaced by a pooled client built with
	 * those params.
	 */
	private synchronized static DefaultHttpClient getHttpClient() {

		if (httpClient == null) {

			httpClient = new DefaultHttpClient();

			final HttpParams httpParams = httpClient.getParams();

			// 从连接池中取连接的超时时间
			ConnManagerParams.setTimeout(httpParams, 1000L);
			// 连接超时

			HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
			// 请求超时

			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			// 设置最大连接数
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
			// Allows 20 connections per route, but the total cap of 18 set next is lower, so the
			// total cap is reached first.
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
					connPerRoute);

			ConnManagerParams.setMaxTotalConnections(httpParams, 18);
			SchemeRegistry schemeRegistry = new SchemeRegistry();

			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
					httpParams, schemeRegistry), httpParams);

			HttpClientParams.setCookiePolicy(httpClient.getParams(),
					CookiePolicy.BROWSER_COMPATIBILITY);

		}

		return httpClient;

	}

	/**
	 * Returns null instead of throwing on URISyntaxException, so callers must check for null.
	 */
	private static HttpGet createGet(String url) {

		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}

		HttpGet get = new HttpGet();
		get.setURI(uri);

		return get;

	}

}

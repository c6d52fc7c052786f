/*
 * Builds ad report URLs and sends them as HTTP GETs on a background thread. send picks one of
 * three base URLs by report type, starts a new session for show reports, then appends the slot id
 * with its signature, the AdRequest's device fields and a doubly encoded token, and hands the GET
 * to RequestTask. All requests share one lazily built DefaultHttpClient and one single-thread
 * executor, so reports go out one at a time in submission order. The base URLs and type strings
 * are public, static and not final.
 */
package com.cn.valderel.request;

import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

import com.cn.valderel.model.AdRequest;
import com.cn.valderel.tools.UrlSigner;

/**
 * Ad request
 */
public final class AdRequester
{
    /**
     * Not final, so reassigning one changes every later send of that type.
     */
    public static String clickBaseUrl = "https://c.r.adserver.example";
    public static String sendBaseUrl  = "https://s.r.adserver.example";
    public static String downloadBaseUrl  = "https://d.r.adserver.example";
    public static String clickType = "type_c";
    public static String sendType = "type_s";
    public static String downloadType  ="type_d";
    private static DefaultHttpClient httpClient;
    /**
     * Created on the first send and never shut down; its single thread runs each RequestTask in
     * submission order.
     */
    protected static ExecutorService executor;
    
    private static HttpGet createGet(String url)
    {
        HttpGet request = null;
        URI uri = null;
        try 
        {
            // escapes what a URI may not hold (e.g. a space in a device field); delimiters and escapes stay
            uri = new URI(Uri.encode(url, ";/?:@&=+$,%#"));
        } 
        catch (URISyntaxException e) 
        {
        	// On a syntax error the trace is printed and uri stays null, so the returned HttpGet
        	// carries no URI and cannot be sent; RequestTask then only prints the resulting
        	// exception.
        	e.printStackTrace();
        }
        request = new HttpGet();
        request.setURI(uri);
        return request;
    }
    
    /**
     * synchronized so that concurrent first calls build only one client.
     */
    private static synchronized DefaultHttpClient getClient() 
    {
        if (httpClient == null) 
        {

            // This first client only supplies default params; it is replaced below by one bound to
            // the thread-safe connection manager.
            httpClient = new DefaultHttpClient();
            ClientConnectionManager ccm = null;
            HttpParams httpParams = httpClient.getParams();
            // Waits up to 1 s for a pooled connection, 6 s to connect and 10 s between reads on
            // the socket.
            ConnManagerParams.setTimeout(httpParams, 1000);
            HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            // The per-route limit of 20 is above the total limit of 18, so the total limit is the
            // one that binds.
            ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
            ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
            ConnManagerParams.setMaxTotalConnections(httpParams, 18);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            // Create an HttpClient with the ThreadSafeClientConnManager.
            // This connection manager must be used if more than one thread will
            // be using the HttpClient.
            httpClient = new DefaultHttpClient(ccm, httpParams);
            HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
        }
        return httpClient;
    }
    
    public static void send(String type, String slotId, AdRequest adRequest) 
    {
        // A null or empty slot id drops the report with no sign to the caller.
        if (slotId == null || slotId.equals("")) 
        {
            return;
        }
        String request = "";
        
        // type is dereferenced, so it must not be null; a type matching none of the three gets no
        // base URL and no session reset.
        if(type.equals(AdRequester.clickType))
        {
        	request = clickBaseUrl;
        }
        else if(type.equals(AdRequester.downloadType))
        {
        	request = downloadBaseUrl;
        }
        else if(type.equals(AdRequester.sendType))
        {
        	request = sendBaseUrl;
        	// Only show reports start a new session, so clicks and downloads reuse the session of
        	// the latest show.
        	adRequest.generateSessionId(slotId);
        }
        // A slot id without a session suffix is replaced by the session id
        if (slotId.indexOf(".") == -1)
        {
            slotId = adRequest.getSessionId(slotId);
        }
        // The signature covers the final slot id, after any session substitution above.
        request += "" + slotId + "" + UrlSigner.sign(slotId) + "";
        request += adRequest.getAppId() + "" + adRequest.getPackageName() + "" + adRequest.getAppVersion() + "" + adRequest.getChannel() + "" + adRequest.getIpAddress()
                   + "" + adRequest.getPlatform() + "" + adRequest.getSdkVersion() + "" + adRequest.getOsVersion() + "";
        request += adRequest.getDeviceModel() + "" + adRequest.getDeviceBrand() + "" + adRequest.getNetworkType() + "" + adRequest.getCarrier()
                   + "" + adRequest.getResolution() + "" + adRequest.getDensity()
                   + "" + adRequest.getRegion() + "&lat=" + adRequest.getLatitude() + "&lng=" + adRequest.getLongitude()
                   + "" + adRequest.getCity() + "" + adRequest.getDistrict() + "&sim=" + adRequest.getSimSerial() + ""
                   + adRequest.getSimOperator() + "&mac=" + adRequest.getMacAddress() + "" + adRequest.getAndroidId() + "&pid="
                   + adRequest.getPlacementId();
        // The token signs the AdRequest together with the final slot id.
        String token = UrlSigner.encode(UrlSigner.encode((UrlSigner.sign(adRequest, slotId)), false), true);
        request += "&token=" + token;
        
        HttpGet get = createGet(request);
        DefaultHttpClient client = AdRequester.getClient();
        if (AdRequester.executor == null) 
        {
        	AdRequester.executor = Executors.newSingleThreadExecutor();
        }
        // Returns at once; the GET runs later on the executor thread and its outcome is never
        // passed back.
        AdRequester.executor.execute(new RequestTask(client, get));
    }
}

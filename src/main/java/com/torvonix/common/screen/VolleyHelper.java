/*
 * Runs blocking Volley HTTP requests through one shared request queue. post and get each queue a
 * request whose listener and error listener are a RequestFuture, then wait on it for at most 20
 * seconds. An interrupt, a failed request or a timeout is logged and yields an empty string, as
 * does any other failure in get, so callers cannot tell an empty body from a failure.
 */
package com.torvonix.common.screen;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class VolleyHelper {

    /**
     * Created lazily by getInstance; the queue is built from the first context given, and later
     * contexts are ignored.
     */
    private static VolleyHelper instance;
    private RequestQueue requestQueue;

    private VolleyHelper(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    private static synchronized VolleyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHelper(context);
        }
        return instance;
    }

    /**
     * 使用 Volley post sync 请求, 注意这个方法会阻塞调用线程
     *
     * @param context 上下文环境
     * @param url     链接地址
     * @param params  请求参数
     * @return 返回请求结果
     */
    public static String post(Context context, HashMap<String, String> params, String url) {
        RequestFuture<String> future = RequestFuture.newFuture();
        PostRequest request = new PostRequest(url, future, future, params);
        VolleyHelper.getInstance(context).requestQueue.add(request);
        try {
            // Blocks the caller. Volley delivers responses on the main thread by default, so
            // waiting here on that thread lasts until the timeout.
            return future.get(20000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.e("VolleyHelper", e.toString());
        } catch (ExecutionException e) {
            Log.e("VolleyHelper", e.toString());
        } catch (TimeoutException e) {
            Log.e("VolleyHelper", e.toString());
        }
        return "";
    }

    /**
     * 使用 Volley get sync 请求, 注意这个方法会阻塞调用线程
     *
     * @param context 上下文环境
     * @param url     链接地址
     * @param params  请求参数
     * @return 返回请求结果
     */
    public static String get(Context context, HashMap<String, String> params, String url) {
        try {
            StringBuilder sb = new StringBuilder();
            // Skips null values and UTF-8 form-encodes each value but not the key, so {q="a b"}
            // becomes q=a+b; key order follows HashMap iteration.
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value != null) {
                    sb.append(key).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
                }
            }
            // Drops the trailing '&'; with no usable params the URL still ends with a bare '?'.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            url = url + "?" + sb.toString();
            Log.d("test_clock","url:" + url);
            RequestFuture<String> future = RequestFuture.newFuture();
            GetRequest request = new GetRequest(url, future, future, params);
            VolleyHelper.getInstance(context).requestQueue.add(request);
            return future.get(20000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.e("VolleyHelper", e.toString());
        } catch (ExecutionException e) {
            Log.e("VolleyHelper", e.toString());
        } catch (TimeoutException e) {
            Log.e("VolleyHelper", e.toString());
        } catch (Exception e) {
            Log.e("VolleyHelper", e.toString());
        }
        return "";
    }
}

package com.cn.valderel.tools;

import android.util.Base64;

import com.cn.valderel.model.AdRequest;
import com.cn.valderel.model.DownloadInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Signs report URLs: an MD5 hex digest over the request's signature string (AdRequest.buildSignature)
 * and the ids of what is reported. encode(s, false) is Base64, encode(s, true) URL-encodes.
 */
public final class UrlSigner
{
    public static String sign(String id)
    {
        return md5(id);
    }

    public static String sign(AdRequest request, String slotId)
    {
        return md5(request.buildSignature() + slotId);
    }

    public static String sign(AdRequest request, DownloadInfo slot, String type)
    {
        return md5(request.buildSignature() + slot.getKey() + type);
    }

    public static String encode(String value, boolean forUrl)
    {
        try
        {
            if (forUrl)
            {
                return URLEncoder.encode(value, "UTF-8");
            }
            return Base64.encodeToString(value.getBytes("UTF-8"), Base64.NO_WRAP);
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }

    private static String md5(String value)
    {
        return MD5Util.MD5(String.valueOf(value));
    }
}

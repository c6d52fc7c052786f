package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the shorten response. It swaps the long link in the text for the short one, then posts
 * the status.
 */
final class SinaShortUrlListener implements Response.Listener {
    final SinaWeiboProvider provider;
    final SinaWeiboProvider.SinaShareParams params;
    final String longUrl;

    SinaShortUrlListener(SinaWeiboProvider paramSinaWeiboProvider,
            SinaWeiboProvider.SinaShareParams paramSinaShareParams,
            String paramString) {

        this.provider = paramSinaWeiboProvider;
        this.params = paramSinaShareParams;
        this.longUrl = paramString;
    }

    @Override
    public final void onResponse(Object paramObject) {
        JSONObject localJSONObject = (JSONObject) paramObject;
        try {
            // Only the first entry of urls is used.
            String str1 = localJSONObject.getJSONArray("urls")
                    .getJSONObject(0).getString("url_short");

            // Replace the long link in the text with its short form.
            String[] arrayOfString = this.params.text.split(" ");
            String str2 = "";
            if (arrayOfString != null) {
                StringBuilder localStringBuilder = new StringBuilder();
                for (int i = 0; i < arrayOfString.length; i++) {
                    String str3 = arrayOfString[i];
                    if ((str3 != null) && (str3.equals(this.longUrl)))
                        localStringBuilder.append(str1);
                    else
                        localStringBuilder.append(arrayOfString[i]);

                    if (i < -1 + arrayOfString.length) {
                        localStringBuilder.append(" ");
                    }
                }

                str2 = localStringBuilder.toString();
            }
            // On a JSONException this line is skipped, and the text keeps the long link.
            this.params.text = str2;
        } catch (JSONException localJSONException) {
        }

        // The status is posted whether or not shortening worked.
        this.provider.publishStatus(this.params);
    }
}

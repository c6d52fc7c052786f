/*
 * Receives the short-URL reply, swaps the long link in the status text for the returned short
 * link, and then posts the status through publishStatus with the same params object.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class SinaShortUrlListener implements Response.Listener {
    final SinaWeiboProvider provider;
    final SinaWeiboProvider.SinaShareParams params;
    final String longUrl;

    SinaShortUrlListener(SinaWeiboProvider provider,
            SinaWeiboProvider.SinaShareParams params,
            String longUrl) {

        this.provider = provider;
        this.params = params;
        this.longUrl = longUrl;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        try {
            // Reads urls[0].url_short; a reply without it throws JSONException, the text stays as
            // it was, and the status is still posted.
            String shortUrl = json.getJSONArray("urls")
                    .getJSONObject(0).getString("url_short");

            // Replace the long link in the text with its short form.
            String[] words = this.params.text.split(" ");
            String text = "";
            if (words != null) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < words.length; i++) {
                    String word = words[i];
                    if ((word != null) && (word.equals(this.longUrl)))
                        builder.append(shortUrl);
                    else
                        builder.append(words[i]);

                    if (i < words.length - 1) {
                        builder.append(" ");
                    }
                }

                text = builder.toString();
            }
            this.params.text = text;
        } catch (JSONException e) {
        }

        this.provider.publishStatus(this.params);
    }
}

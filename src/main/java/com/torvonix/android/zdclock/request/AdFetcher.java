/*
 * Fetches the ad list over HTTP and turns it into Ad2 models. fetchAds sends the common request
 * parameters plus a last-modified stamp. parseAds decodes the protobuf reply and flattens the
 * items of every group into one list. The language that went with the request is then set on each
 * ad. A null AdResult stands for any failure.
 */
package com.torvonix.android.zdclock.request;

import android.content.Context;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.torvonix.android.zdclock.model.Ad2;
import com.torvonix.android.zdclock.proto.AdProto;
import com.torvonix.common.screen.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AdFetcher {
    public static AdResult fetchAds(Context context, long lastModified) {
        Map<String, String> params = RequestUtils.buildCommonParams(context);
        // The reply's own stamp is returned separately in AdResult.lastModified.
        params.put("last_modified", String.valueOf(lastModified));

        String url = "http://ad.appvendor.example/ad/get";
        byte[] response = HttpUtils.requestBytes(url, params);
        // Read from the map that buildCommonParams filled, so each ad is tagged with the same
        // locale the request carried.
        String language = params.get("language");
        AdResult result = parseAds(response);
        if (result != null) {
            for (Ad2 ad : result.ads) {
                ad.setLanguage(language);
            }
        }
        return result;
    }

    private static AdResult parseAds(byte[] response) {
        AdResult result = null;
        try {
            // Null or empty bytes, a result code other than 200, or a decode error each produce
            // null.
            if (response == null || response.length <= 0) {
                return null;
            }
            // An InvalidProtocolBufferNanoException from this call is swallowed; result has not
            // been assigned yet, so the method returns null.
            AdProto.Response2 response2 = MessageNano.mergeFrom(new AdProto.Response2(), response);
            if (response2.resultCode != 200) {
                return null;
            }

            result = new AdResult();
            List<Ad2> ads = new ArrayList<Ad2>();
            for (AdProto.Response2.Group group : response2.groups) {
                ads.addAll(toAdModels(group));
            }
            result.ads = ads;
            result.lastModified = response2.lastModified;
        } catch (InvalidProtocolBufferNanoException e) {
            // ignore
        }
        return result;
    }

    /**
     * Copies each item into an Ad2; categoryId and updateTime come from the enclosing group, so
     * all ads from one group share them.
     */
    private static List<Ad2> toAdModels(AdProto.Response2.Group group) {
        List<Ad2> ads = new ArrayList<Ad2>();
        for (AdProto.Response2.Group.Item item : group.items) {
			Ad2 ad2 = new Ad2();
			ad2.setId(item.id);
			ad2.setCategoryId(group.categoryId);
			ad2.setKind(item.kind);
			ad2.setContent(item.content);
			ad2.setTitle(item.title);
			ad2.setStartTime(item.startTime);
			ad2.setEndTime(item.endTime);
			ad2.setUpdateTime(group.updateTime);
			ad2.setImageUrl(item.imageUrl);
			ad2.setLinkUrl(item.linkUrl);
			ad2.setVisible(item.visible);
			ads.add(ad2);
		}
        return ads;
    }

    public static final class AdResult {

        public List<Ad2> ads;
        public long lastModified;
    }
}

/*
 * Builds list items for cards from several sources: aggregate-API ads, two kinds of SDK feed ads,
 * hot and subscribed clocks, and banner ads. Each static factory copies a title and image URL
 * where the source has them and keeps the source object itself in extra. A caller must check
 * extra's runtime type to know which source an item came from and what it can do with it. adId is
 * set only by the aggregate-API factory and both fromJHSDKAd overloads, isAdd only by the two
 * clock factories, and no factory sets source, icon or buyText.
 */
package com.torvonix.android.zdclock.model.card;

import android.app.Activity;
import android.util.Log;

import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.WebClockInfo;
import com.torvonix.android.zdclock.model.weather.CardInfo;

/**
 * 卡片中每一个元素
 */
public class ItemSchema {

    private String mainTitle; //主标题
    private String subTitle; //副标题
    private String imgUrl;   //图片
    private String buyText; //购买按钮文字
    private String adId;
    /**
     * Holds the object passed to the factory: a CardInfo, NativeResponse, FeedModelSuper, Content,
     * WebClockInfo, NativeADDataRef or BannerView.
     */
    private Object extra; //附加数据如：广告、系统热门、订阅等
    private String icon; //列表左侧显示的icon
    /**
     * Defaults to 0; only setSource changes it.
     */
    private int source; //数据来源
    /**
     * fromHotClock and fromSubClock fill this from Content.getPosition(). Read it according to the
     * item's source.
     */
    private int isAdd; //是否已添加

    //聚合api广告
    public static ItemSchema fromAggregateApiAd(String adId, CardInfo adInfo) {
        ItemSchema schema = new ItemSchema();
        schema.setMainTitle(adInfo.getTitle());
        schema.setImgUrl(adInfo.getBg());
        schema.setExtra(adInfo);
        schema.setAdId(adId);
        return schema;
    }

    //百度sdk广告
    public static ItemSchema fromJHSDKAd(String adId, NativeResponse adData) {
        ItemSchema schema = new ItemSchema();
        schema.setMainTitle(adData.getTitle());
        schema.setImgUrl(adData.getImageUrl());
        schema.setExtra(adData);
        schema.setAdId(adId);
        return schema;
    }

    //sdk_iab广告
    public static ItemSchema fromJHSDKAd(String adId, com.cn.valderel.manager.feedmodels.FeedModelSuper adData) {
        ItemSchema schema = new ItemSchema();
        schema.setMainTitle(adData.getTitle());
        schema.setImgUrl(adData.getUrlImage());
        schema.setExtra(adData);
        schema.setAdId(adId);
        return schema;
    }

    //系统热门
    public static ItemSchema fromHotClock(Content content) {
        ItemSchema schema = new ItemSchema();
        schema.setMainTitle(content.getName());
        schema.setSubTitle(content.getDescription());
        // The tag wins over the detail image whenever it is non-null, even if it is an empty
        // string.
        if (content.getTag() != null) {
            schema.setImgUrl(content.getTag());
        } else {
            schema.setImgUrl(content.getDetailImage());
        }
        schema.setExtra(content);
        schema.setIsAdd(content.getPosition());
        return schema;
    }

    //子订阅item
    public static ItemSchema fromSubClock(WebClockInfo clockInfo) {
        ItemSchema schema = new ItemSchema();
        schema.setMainTitle(clockInfo.getName());
        if (clockInfo.getTag() != null) {
            schema.setImgUrl(clockInfo.getTag());
        } else {
            schema.setImgUrl(clockInfo.getDetailImg());
        }
        schema.setExtra(clockInfo);
        schema.setIsAdd(clockInfo.getPosition());
        return schema;
    }


    //gdt sdk 广告
    public static ItemSchema fromGDTSDKAd(NativeADDataRef adData) {
        ItemSchema schema = new ItemSchema();
        schema.setMainTitle(adData.getTitle());
        schema.setImgUrl(adData.getImgUrl());
        schema.setExtra(adData);
        return schema;
    }


    //广点通banner广告
    public static ItemSchema fromGDTBannerAd(Activity context, String adId) {
        BannerView bv = new BannerView(context, ADSize.BANNER, "100900072", adId);
        Log.i("ADBanner", "AD ID: " +adId);
        // Passes 30 to the view's refresh setting before the item is built.
        bv.setRefresh(30);
        ItemSchema schema = new ItemSchema();
        schema.setExtra(bv);
        return schema;
    }


    public String getBuyText() {
        return buyText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Object getExtra() {
        return extra;
    }

    public void setBuyText(String buyText) {
        this.buyText = buyText;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }


    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setExtra(Object info) {
        this.extra = info;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSource() {
        return source;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public void setSource(int source) {
        this.source = source;
    }

}

/*
 * Abstract base for feed cards: a vertical LinearLayout holding the bound clock, fallback instance
 * and schema, plus helpers shared by subclasses. setData and setSchema store their arguments and
 * then call the three hooks in a fixed order: onBindData, onInitView, onBindEmpty. After that they
 * clear the schema's isChanged flag. The helpers load images with a random placeholder colour,
 * inflate a layout at most once, send click reports under cardId, and dispatch ad loading by
 * source number.
 */
package com.torvonix.android.zdcalendar.card;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvonix.android.common.utils.Logger;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.util.AdLoader;
import com.torvonix.android.zdcalendar.util.AggregateAdLoader;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.FrescoUtils;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.card.AdCardSchema;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.List;
import java.util.Random;

public abstract class BaseCard extends LinearLayout {

    protected Instance instance;
    protected Clock event;
    protected CardSchema schema;
    Listener listener;
    /**
     * Starts at 2 and is sent as the card id in every reportEvent call until setCardId changes it.
     */
    protected int cardId = 2;
    private int screenWidth;
    protected boolean loading;
    /**
     * Six placeholder colours. randomBgColor picks one uniformly with a fresh Random on each call.
     */
    private static final int[] bgColors = {
            R.color.card_default_bg1,
            R.color.card_default_bg2,
            R.color.card_default_bg3,
            R.color.card_default_bg4,
            R.color.card_default_bg5,
            R.color.card_default_bg6,
    };

    public BaseCard(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The cast needs the card to be built with an Activity context and throws for any other
        // Context.
        screenWidth = CalendarUtils.getScreenHeight((Activity) context);
        Logger.trace("ZDCal:D:BaseCard");
    }

    public BaseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        screenWidth = CalendarUtils.getScreenHeight((Activity) context);
        Logger.trace("ZDCal:D:BaseCard");
    }

    protected static void loadImage(String imageUrl, SimpleDraweeView imageView) {
        int placeholder = randomBgColor();
        // The placeholder is set before the URI, so a random colour shows until the image arrives.
        imageView.getHierarchy().setPlaceholderImage(placeholder);
        imageView.setImageURI(Uri.parse(imageUrl));
    }

    protected static int randomBgColor() {
        int bgIndex = new Random().nextInt(bgColors.length);
        return bgColors[bgIndex];
    }

    protected abstract void onBindData();

    protected abstract void onBindEmpty();

    public final void setCardId(int cardId) {
        this.cardId = cardId;
    }

    protected final void inflateLayout(int layoutResource) {
        // Inflates only into an empty card. A subclass that calls this on every bind, for example
        // from onInitView, therefore gets a single copy of its layout.
        if (getChildCount() ==0) {
            LayoutInflater.from(getContext()).inflate(layoutResource, this);
        }
    }

    protected final void reportEvent(int actionType, int label, String ad_id) {
        // Reports with the fixed action category 1 and the schema's type and position. A schema
        // must have been bound before this is called.
        ReportUtils.reportAdClick(getContext(), cardId, 1, actionType,
                schema.getType(),
                schema.position, event, label, ad_id);
    }

    protected final void loadBaiduAd(OnBaiduLoadListener loadListener, final String postId, CardSchema cardSchema) {
        AdLoader loader = AdLoader.getInstance();
        loader.loadFeedAds(getContext(), loadListener, postId, cardSchema);
    }

    protected final void loadAd(final AdCardSchema adCardSchema, int adSrc, final OnAdActionListener adActionListener) {
        // Only sources 1 and 6 start a load. Any other value returns at once and the listener is
        // never called.
        switch (adSrc) {
            case 1:
                AdLoader loader = AdLoader.getInstance();
                loader.loadAdCards(getContext(), adCardSchema, adActionListener);

                break;
            case 6:
                AggregateAdLoader aggLoader = AggregateAdLoader.getInstance();
                aggLoader.loadAds(getContext(), adCardSchema, adActionListener);
                break;
        }
    }

    protected final void loadImageInto(final String imageUrl, final ImageView imageView, final View cover, final ImageCallback callback) {
        // A null URL does nothing. Otherwise the image and cover views are hidden before the
        // asynchronous load and left to the callback wrapper.
        if (imageUrl != null) {
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
            if (cover != null) {
                cover.setVisibility(GONE);
            }
            FrescoUtils.loadImage(getContext(), imageUrl, new BaseCardImageCallback(this, callback, imageView, cover));
        }
    }

    /**
     * The clock and schema are stored before any hook runs, so onBindData can read them. isChanged
     * is cleared only after all three hooks finish, and only for a non-null schema.
     */
    public void setData(Clock event, CardSchema schema) {
        this.event = event;
        this.schema = schema;
        onBindData();
        onInitView();
        onBindEmpty();
        if(this.schema != null){
            this.schema.isChanged = false;
        }
    }

    /**
     * Same sequence as setData, but the previously bound clock is kept.
     */
    public final void setSchema(CardSchema schema) {
        this.schema = schema;
        onBindData();
        onInitView();
        onBindEmpty();
        if(this.schema != null){
            this.schema.isChanged = false;
        }
    }

    protected abstract void onInitView();

    public abstract void onClickCard();

    public void onDetach() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public final int getCardId() {
        return cardId;
    }

    public final CardSchema getSchema() {
        return schema;
    }

    public interface Listener {
    }

    public interface ImageCallback {
        void onImageReady(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> bitmap);
    }

    public interface OnBaiduLoadListener{
        void onLoadSuccess(List<com.baidu.mobad.feeds.NativeResponse> ads, CardSchema cardSchema);
        void onLoadFailed();
    }

    /**
     * Pairs a CardInfo with the row view it was shown in; checked starts false.
     */
    protected final class ItemHolder {
        public CardInfo info;
        public View view;
        public boolean checked = false;
    }

    public interface OnLoadListener {
        void onLoadSuccess(List<CardInfo> cardInfos);
        void onLoadFailed();
    }

    public interface OnAdActionListener{
        void onAdLoaded(CardSchema adCardSchema);
        void onAdFailed();
    }

}

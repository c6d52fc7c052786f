/*
 * Base class for feed ad cards. onBindData copies the ad schema's fields into the card, and
 * onInitView then sets up the title bar, the item container and an adapter that each subclass
 * supplies through createAdapter. When an SDK id is set, the title bar, container and divider are
 * hidden, and an SDK ad load is started with a listener chosen by the SDK source; otherwise the
 * divider follows the schema's bottom padding flag. Item clicks are dispatched by the type of each
 * item's extra object and then logged. onInitView reads the fields that binding fills, so binding
 * has to come first.
 */
package com.torvonix.android.zdcalendar.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.torvonix.android.common.utils.Logger;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.live.LiveClockDetailActivity;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.util.CardJumpHelper;
import com.torvonix.android.zdclock.model.card.AdBaseCardSchema;
import com.torvonix.android.zdclock.model.card.CardJumpInfo;
import com.torvonix.android.zdclock.model.card.ItemSchema;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.weather.CardInfo;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AdBaseCard extends BaseCard {
    /**
     * Chooses the load listener in onInitView; only 1 and 6 start a load, and with any other value
     * and an SDK id set, the card's views simply stay hidden.
     */
    protected int sdkSource;
    protected CardJumpInfo moreJump;
    protected int showCount;
    protected String title;
    protected String sdkId;
    protected AdBaseCardSchema adSchema;
    protected List<ItemSchema> items;
    /**
     * When true, showing the more link also reports an ad click for this card.
     */
    private boolean pendingReport;
    /**
     * Cleared on every bind so holders from an earlier schema are not kept.
     */
    protected List<BaseCard.ItemHolder> cardListeners;

    public AdBaseCard(Context context) {
        super(context);
        inflateLayout(getLayoutId());
        this.cardListeners = new ArrayList<ItemHolder>();
    }

    public AdBaseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(getLayoutId());
        this.cardListeners = new ArrayList<ItemHolder>();
    }

    @Override
    public void onBindData() {
        // The cast requires the bound schema to be an AdBaseCardSchema; any other schema type
        // throws ClassCastException here.
        adSchema = (AdBaseCardSchema) schema;
        this.sdkId = adSchema.mJHSDKId;
        this.sdkSource = adSchema.mSDKSource;

        items = adSchema.mItems;
        moreJump = adSchema.mMoreJump;
        title = adSchema.mTitle;
        showCount = adSchema.mShowCount;
        cardListeners.clear();
    }

    /**
     * Resolves the clicked item's extra: live content opens the detail activity, while feed models
     * and native ad refs handle their own click. Jump infos go through CardJumpHelper, and card
     * infos jump and then report event code 2. Extras of any other type only get logged.
     */
    protected void onItemClick(View view, int position) {
        Object extra = items.get(position).getExtra();
        if (extra instanceof Content) {
            Content info = (Content) items.get(position).getExtra();
            // This branch requires the card's context to be an Activity, because the intent is
            // started through a cast.
            Intent intent = new Intent(getContext(), LiveClockDetailActivity.class);
            intent.putExtra("com.torvonix.android.zdclock.LIVE_CONTENT", info);
            intent.putExtra("com.torvonix.android.zdclock.LIVE_CID", info.getResolvedId());
            ((Activity) getContext()).startActivity(intent);
        } else if (extra instanceof com.cn.valderel.manager.feedmodels.FeedModelSuper) {
            ((com.cn.valderel.manager.feedmodels.FeedModelSuper) extra).handleClick(view);
        } else if (extra instanceof CardJumpInfo) {
            CardJumpHelper.handleCardJump(getContext(), view, (CardJumpInfo) extra);
        } else if (extra instanceof NativeADDataRef) {
            NativeADDataRef ref = (NativeADDataRef) extra;
            ref.onClicked(view);
        } else if (extra instanceof CardInfo) {
            CardInfo cardInfo = (CardInfo) extra;
            CardJumpHelper.handleCardJump(getContext(), view, cardInfo.getJumpInfo());
            cardInfo.reportEvent(getContext(), 2);
        }

        // Logged for every click, whatever the extra type, including extras no branch handled.
        EventLogger.logAdClick("点击", String.valueOf(schema.getType()), items.get(position).getAdId(), 0, position);
    }

    @Override
    protected void onInitView() {
        CardViewActionBar bar = (CardViewActionBar) findViewById(R.id.title_bar);
        if (bar != null) {
            if (StringUtils.isNotEmpty(title)) {
                bar.setTitle(title);
                bar.setVisibility(View.VISIBLE);

                if (moreJump != null) {
                    bar.setMoreJump(moreJump, event);
                    bar.setMoreVisible(true);

                    if (pendingReport) {
                        ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(), 0, 0, schema.getType(), schema.position, event, -1, null);
                    }

                    // The flag is cleared after reporting, so the show event for the more link
                    // goes out once per schema instead of on every re-init; type 27 never reports
                    // it.
                    if (schema.ismIsNeedReportMore() && schema.getType() != 27 && StringUtils.isNotEmpty(title) && moreJump != null) {
                        ReportUtils.reportAdClick(getContext(), cardId, ReportUtils.ACTION_SHOW, ReportUtils.MODE_OFF, schema.getType(), schema.position, event, -1, null);
                        schema.setmIsNeedReportMore(false);
                    }
                } else {
                    bar.setMoreVisible(false);
                }
            } else {
                bar.setVisibility(View.GONE);
                bar.setMoreVisible(false);
            }
        }

        // Unlike the title bar, the container is used without a null check, so the layout must
        // provide it.
        DynamicLinearLayout layout = (DynamicLinearLayout)
                findViewById(R.id.container);
        layout.setOnItemClickListener(new AdBaseCardItemListener(this));
        final View view = findViewById(R.id.card_divider);

        CardAdapter adapter = createAdapter();
        layout.setAdapter(adapter);

        // With an SDK id present and loading false, the bar, container, divider and adapter are
        // handed to the load listener, which gives the listener the views to fill and show.
        if (StringUtils.isNotEmpty(sdkId) && !loading) {
            Logger.debug("ZDCal:D:BaseCard");
            Logger.debug("load sdk ad" + getClass().getName(), new Object[0]);
            // Hidden until the SDK ad has loaded
            if (bar != null) {
                bar.setVisibility(View.GONE);
            }
            layout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);

            switch (sdkSource) {
                case 1:
                    loadAd(adSchema, sdkSource, new AdBaseCardLoadListener(this, bar, layout, view, adapter));
                    break;
                case 6:
                    loadAd(adSchema, sdkSource, new AdBaseCardSchemaListener(this, bar, layout, view, adapter));
                    break;
            }
        } else {
            // Without an SDK load, the divider is shown only when the schema asks for bottom
            // padding.
            if (schema.isPaddingBottom && view != null) {
                view.setVisibility(View.VISIBLE);
            } else if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Supplies the adapter that fills the container; a new one is created on every onInitView.
     */
    protected abstract CardAdapter createAdapter();

    /**
     * Called from the constructors, so an override runs before the subclass's own field
     * initializers and must not depend on them.
     */
    protected int getLayoutId() {
        return R.layout.feed_ad_list;
    }

    /**
     * Hides the divider whatever the padding flag says; a later onInitView without an SDK load may
     * show it again.
     */
    public final void hideDivider() {
        findViewById(R.id.card_divider).setVisibility(View.GONE);
    }

    /**
     * Left empty because clicks are handled per item through onItemClick.
     */
    @Override
    public final void onClickCard() {
    }
}

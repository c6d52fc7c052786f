/*
 * Renders a list-style ad card whose rows can hold a plain image item, a native ad, a banner ad
 * view or a CardInfo entry. The card supplies ListAdapter2 through createAdapter. For each row
 * shown, getView binds the ItemSchema at that position from the inherited items list and fires the
 * exposure or registration hook that matches the item's extra object. Banner views attached to
 * rows are collected in bannerViews. That set is later checked by hasVisibleBanner and hideAdArea,
 * and each banner in it is destroyed in onDetach.
 */
package com.torvonix.android.zdcalendar.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdclock.model.card.ItemSchema;
import com.torvonix.android.zdclock.model.card.ZdAdAllPicCardSchema;
import com.torvonix.android.zdclock.model.weather.CardInfo;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class AdListCard extends AdBaseCard {

    /**
     * Starts true, and nothing in this class changes it.
     */
    protected boolean visible = true;
    /**
     * Created lazily on the first banner row. Being a set, a banner bound again on a recycled row
     * is stored once, so onDetach destroys it once.
     */
    protected Set<BannerView> bannerViews;
    /**
     * Only set by the two-argument constructor; the adapter that renders rows comes from
     * createAdapter instead.
     */
    private CardAdapter adapter;

    public AdListCard(Context context, CardAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    public AdListCard(Context context) {
        super(context);
    }

    public AdListCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // an all-picture ad card of type 30 placed at position 3 or 4
    static boolean isAllPicAdPosition(AdListCard card) {
        if (card.schema.getType() == 30 && card.schema instanceof ZdAdAllPicCardSchema) {
            ZdAdAllPicCardSchema allPicSchema = (ZdAdAllPicCardSchema) card.schema;
            if (allPicSchema.getPosId() == 3 || allPicSchema.getPosId() == 4) {
                return true;
            }
        }
        return false;
    }

    protected int getItemLayoutId() {
        return R.layout.feed_ad_list_item;
    }

    protected int getItemCount() {
        // Shows at most showCount rows, never more than the list holds: showCount 5 with 3 items
        // gives 3, showCount 2 with 3 items gives 2, and a null list gives 0.
        return items == null ? 0 : showCount > items.size() ? items.size() : showCount;
    }

    @Override
    protected final void onBindEmpty() {

    }

    @Override
    protected final CardAdapter createAdapter() {
        return new ListAdapter2();
    }

    /**
     * The adapter's count and rows are read from the card's own state, so updating items or
     * showCount changes what the next getCount and getView calls return.
     */
    final class ListAdapter2 extends CardAdapter {
        final AdListCard card = AdListCard.this;

        @Override
        public final int getCount() {
            return getItemCount();
        }

        @SuppressLint("InflateParams")
        @Override
        public final View getView(final int position, View convertView) {
            View view;
            ViewHolder holder;
            // Standard row recycling: a new row is inflated without being attached, since the
            // caller places it, and its ViewHolder is stored as the tag so a reused row skips the
            // findViewById lookups.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), AdListCard.this, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final ItemSchema schema = items.get(position);
            // An empty title leaves the text view untouched rather than clearing it.
            if (holder.title != null && StringUtils.isNotEmpty(schema.getMainTitle())) {
                holder.title.setText(schema.getMainTitle());
            }
            // Each kind of extra gets its SDK hook on every bind, so rebinding the same row calls
            // register or onExposured again.
            if (schema.getExtra() instanceof com.cn.valderel.manager.feedmodels.FeedModelSuper) {
                ((com.cn.valderel.manager.feedmodels.FeedModelSuper) schema.getExtra()).register(view);
            }
            if (schema.getExtra() instanceof NativeADDataRef) {
                NativeADDataRef adDataRef = (NativeADDataRef) schema.getExtra();
                adDataRef.onExposured(view);
            }
            if (schema.getExtra() instanceof BannerView) {
                final BannerView bannerView = (BannerView) schema.getExtra();
                LinearLayout.LayoutParams bannerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // A View may have only one parent, and addView throws if it already has one. The
                // banner is detached from its previous row first, so a banner moved between
                // recycled rows is re-added without error. The cast on the next line requires the
                // row layout's root to be a ViewGroup.
                if (bannerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                ((ViewGroup) view).addView(bannerView, bannerViewParams);
                bannerView.setADListener(new AdListBannerListener(this, bannerView));
                bannerView.loadAD();
                holder.image.setVisibility(View.GONE);

                // The set is what hasVisibleBanner scans and what onDetach destroys.
                if (bannerViews == null) {
                    bannerViews = new HashSet<>();
                }
                bannerViews.add(bannerView);
            }
            // A non-empty image URL makes the image visible again even after the banner branch hid
            // it, so a row with both shows both.
            if (holder.image != null && !TextUtils.isEmpty(schema.getImgUrl())) {
                holder.image.setVisibility(View.VISIBLE);
                loadImage(schema.getImgUrl(), holder.image);
                Log.i("ImageList", "Image URL: " + schema.getImgUrl());
            }
            // When the card schema accepts this position, a display event is logged with the card
            // type, the item's ad id and the position. A CardInfo from source 7 is queued in
            // cardListeners together with its row view rather than reported; any other source is
            // reported at once with event code 1.
            if (AdListCard.this.schema.excludeElementPosition(position)) {
                EventLogger.logAdClick("\u5c55\u793a", String.valueOf(AdListCard.this.schema.getType()), schema.getAdId(), position, 0);
                if (schema.getExtra() instanceof CardInfo) {
                    CardInfo cardInfo = (CardInfo) schema.getExtra();
                    if (cardInfo.getSrc() == 7) {
                        ItemHolder ih = new ItemHolder();
                        ih.info = cardInfo;
                        ih.view = view;
                        cardListeners.add(ih);
                    } else {
                        cardInfo.reportEvent(getContext(), 1);
                    }
                }
            }
            return view;
        }
    }

    /**
     * Whether any banner this card has attached is showing.
     */
    static boolean hasVisibleBanner(AdListCard card) {
        // A card with no banner rows has a null set and therefore reports false.
        if (card.bannerViews != null) {
            for (BannerView bannerView : card.bannerViews) {
                if (bannerView.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A banner without an ad leaves its area empty: with no banner showing, the divider under it
     * is hidden too.
     */
    final void hideAdArea() {
        if (!hasVisibleBanner(this)) {
            findViewById(R.id.card_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDetach() {
        // Destroys every banner collected so far. The set itself is left in place.
        if (bannerViews != null) {
            for (BannerView bannerView : bannerViews) {
                bannerView.destroy();
            }
        }
    }

    /**
     * Either field is null when the row layout lacks that id, which is why getView checks them
     * before use.
     */
    protected static final class ViewHolder {
        public TextView title;
        public SimpleDraweeView image;

        public ViewHolder(View view) {
            image = (SimpleDraweeView) view.findViewById(R.id.img);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}

/*
 * Card view for a multi-URL card that shows a title, a subtitle and an action, and opens the
 * card's links when tapped. bindCard either swaps in a compact card layout when the inherited
 * clickable flag is set, or fills the default layout. Listeners in this package walk the URL items
 * through openLink or openAppOrLink until one returns true, and each success calls
 * notifyCardClicked.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.PackageUtils2;
import com.torvonix.android.common.utils.FileCache.CacheManager.CacheType;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.data.CardInfo;
import com.torvonix.android.zdcalendar.live.data.MultiUrlInfo;
import com.torvonix.android.zdcalendar.live.util.AppLauncher;
import com.torvonix.android.zdclock.util.StringUtils;

public class VedioInfoCardView extends AbsRecommendInfoCardView {
    // true when the subtitle is empty
    boolean hasContent = true;

    /**
     * Left unset by the attribute constructor until refreshContent assigns it; both assignments
     * cast, so the card data must be a MultiUrlInfo.
     */
    MultiUrlInfo cardInfo;
    
    Context context;

    public VedioInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public VedioInfoCardView(Context context, CardInfo cardInfo) {
        super(context, cardInfo);
        this.context = context;

        this.cardInfo = (MultiUrlInfo) cardInfo;
        initViews();
        
        bindCard();
    }

    /**
     * Returns true only when the URL is non-empty and opening it throws nothing; any failure
     * returns false so the caller tries the next item.
     */
    boolean openLink(String linkUrl) {
        try {
            if (StringUtils.isNotEmpty(linkUrl)) {
                AppLauncher.openVideoUrl(getContext(), linkUrl);
                notifyCardClicked();
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }   

    /**
     * With a URL, builds a VIEW intent, pinned to packageName when one is given; an uninstalled
     * package returns false instead of letting another app take the link. With only a package,
     * launches that app if it is installed. Any exception also returns false.
     */
    final boolean openAppOrLink(String linkUrl, String packageName) {
        try {
            if (StringUtils.isNotEmpty(linkUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (StringUtils.isNotEmpty(packageName)) {
                    if (PackageUtils2.isInstalled(getContext(), packageName)) {
                        intent.setPackage(packageName);
                    } else {
                        return false;
                    }
                } 

                Uri uri = Uri.parse(linkUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                getContext().startActivity(intent);
                notifyCardClicked();
                return true;
            } else if (StringUtils.isNotEmpty(packageName)) {
                if (PackageUtils2.isInstalled(getContext(), packageName)) {
                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                    getContext().startActivity(intent);
                    notifyCardClicked();
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    private TextView titleView;
    private TextView contentView;

    private void initViews() {    	  
    	  paddingEnabled = false;
        inflateContent(R.layout.info_card_video_layout);

        titleView = (TextView) findViewById(R.id.vedio_title);
        contentView = (TextView) findViewById(R.id.vedio_content);
        
    }

    private void bindCard() {
        // The clickable branch discards the default layout and inflates the compact one, so
        // titleView is looked up again and contentView is not touched.
        if (clickable) {
            removeAllViews();

            inflateContent(R.layout.new_version_card_view);
            // Button type 3 marks the expanded mode: the subtitle is shortened and taps open the
            // text screen instead of links.
            boolean isType3 = cardInfo.getBtnType() == 3;
            titleView = (TextView) findViewById(R.id.card_title);
            titleView.setText(cardInfo.getTitle());

            TextView subTitleView = (TextView) findViewById(R.id.card_sub_title);
            if (StringUtils.isNotEmpty(cardInfo.getSubtitle())) {
                subTitleView.setVisibility(View.VISIBLE);
                String subTitle;
                if (isType3) {
                    String text = cardInfo.getSubtitle();
                    StringBuffer buffer = new StringBuffer();
                    // The subtitle was already found non-empty above, so hasContent is false on
                    // this path.
                    hasContent = StringUtils.isNotEmpty(text)? false : true;
                    
                    if (!hasContent) {
                        // Example: a trimmed subtitle of 14 characters becomes its first 10 plus
                        // '...', 13 in all; one of 10 or fewer is kept as is, surrounding spaces
                        // included.
                        if (text.trim().length() > 10) {
                            buffer.append(text.trim().substring(0, 10));
                            buffer.append("...");
                        } else {
                            buffer.append(text);
                        }
                    }
                    
                    subTitle = hasContent ? (String) getResources().getString(R.string.toast_msg_no_note) :
                        buffer.toString();
                } else {
                    subTitle = cardInfo.getSubtitle();
                }
                subTitleView.setText(subTitle);
            } else {
                // An empty subtitle marks the card as having no note, which makes the type-3
                // handlers show a toast.
                hasContent = true;
                subTitleView.setVisibility(View.GONE);
            }

            View itemView = findViewById(R.id.new_version_view);
            itemView.setOnClickListener(new VedioCardClickListener(this, isType3));
            
            CacheableImageView actionView = (CacheableImageView) findViewById(R.id.card_image);
            TextView descriptionView = (TextView) findViewById(R.id.card_description);
            // Types other than 1, 2 and 3 show the button text and give the image no click
            // handler; types 2 and 3 load the image from the button URL, passing the play icon
            // resource.
            if (cardInfo.getBtnType() != 1 && cardInfo.getBtnType() != 2 && cardInfo.getBtnType() != 3) {
                descriptionView.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.VISIBLE);
                descriptionView.setText(cardInfo.getBtnText());
            } else {
                actionView.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.GONE);
                if (cardInfo.getBtnType() == 2 || cardInfo.getBtnType() == 3) {
                    actionView.loadImage(cardInfo.getBtnUrl(), CacheType.LiveCache, R.drawable.icon_play);
                }
                actionView.setOnClickListener(new VedioCardAltClickListener(this, isType3));
            }
        } else {
            titleView.setText(cardInfo.getTitle());
            if (StringUtils.isNotEmpty(cardInfo.getSubtitle())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(cardInfo.getSubtitle());
            } else {
                contentView.setVisibility(View.GONE);
            }

            View itemView = findViewById(R.id.info_card_vedio_item);
            itemView.setOnClickListener(new VedioItemClickListener(this));

            // Both action views start hidden so only the one chosen below becomes visible.
            findViewById(R.id.play_btn).setVisibility(View.GONE);
            findViewById(R.id.play_btn2).setVisibility(View.GONE);
            // loaded is true only when the inherited index is 3; it hides the padding and arrow
            // and picks the activity_live resources over the activity_detail ones.
            boolean loaded = this.index == 3 ? true : false;
            findViewById(R.id.padding).setVisibility(loaded ? View.GONE : View.VISIBLE);
            ((ImageView) findViewById(R.id.arrow_iv)).setVisibility(loaded ? View.GONE : View.VISIBLE);

            CacheableImageView playButton = (CacheableImageView) findViewById(R.id.play_btn);
            playButton.setImageResource(loaded ? R.drawable.activity_live_vedio_play : R.drawable.activity_detail_vedio_play);        
            // Types 1 and 2 show the image button, with type 2 loading its picture from the button
            // URL; every other type gets the styled text button.
            if (cardInfo.getBtnType() == 1 || cardInfo.getBtnType() == 2) {
                playButton.setVisibility(View.VISIBLE);
                if (cardInfo.getBtnType() == 2) {
                    playButton.loadImage(cardInfo.getBtnUrl(), CacheType.LiveCache, 
                            loaded ? R.drawable.activity_live_vedio_play : R.drawable.activity_detail_vedio_play);
                }
                playButton.setOnClickListener(new VedioPlayClickListener(this));
            } else {
                Button buttonView = (Button) findViewById(R.id.play_btn2);
                buttonView.setBackgroundResource(loaded ? R.drawable.activity_live_recommend_vedio_text 
                        : R.drawable.activity_detail_recommend_vedio_text);
                buttonView.setTextColor(getResources().getColor(loaded ? R.color.activity_live_recommend_vedio_text_color 
                        : R.color.activity_detail_recommend_vedio_text_color));
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setText(cardInfo.getBtnText());
                buttonView.setOnClickListener(new VedioButtonClickListener(this));
            }
        }
    }

    /**
     * Passes the title to the inherited listener; with no listener set it does nothing.
     */
    final void notifyCardClicked() {
        if (listener != null) {
            listener.onCardClicked(cardInfo.getTitle());
        }
    }

    @Override
    protected final void refreshContent() {
        // Casts the inherited data afresh; in the clickable branch each rebind removes all child
        // views and inflates the compact layout again.
        this.cardInfo = (MultiUrlInfo) data;

        bindCard();
    }
}

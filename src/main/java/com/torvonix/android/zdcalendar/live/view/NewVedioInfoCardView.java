/*
 * Card view for an app or video recommendation, drawn in one of two layouts chosen by the
 * inherited clickable flag. bindCard fills the chosen layout from the AppCardInfo and attaches
 * click listener objects built with this view. The static helpers take the view as an argument and
 * act on its info. Opening tries an app intent first, then either a confirmation dialog or the
 * fallback wap link. Every successful open, and every note display, reports the card title to the
 * inherited listener. refreshContent takes new data and rebinds.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.ActivityLauncher;
import com.torvonix.android.common.PackageUtils2;
import com.torvonix.android.common.utils.FileCache.CacheManager.CacheType;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.TextOnlyActivity;
import com.torvonix.android.zdcalendar.live.data.AppCardInfo;
import com.torvonix.android.zdcalendar.live.data.CardInfo;
import com.torvonix.android.zdcalendar.live.util.AppLauncher;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdclock.logic.FlagStore;
import com.torvonix.android.zdclock.util.StringUtils;

public class NewVedioInfoCardView extends AbsRecommendInfoCardView {
    Context context;
    AppCardInfo info;
    private TextView contentView;
    private TextView titleView;
    /**
     * Starts true. bindCard sets it false only in the clickable layout with btnType 3 and a
     * non-empty subtitle; showNote reads it to choose between a toast and the text screen.
     */
    boolean hasNote = true;

    public NewVedioInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Only this constructor binds at once; the attribute-set constructor leaves info null until
     * refreshContent runs.
     */
    public NewVedioInfoCardView(Context context, CardInfo info) {
        super(context, info);
        this.context = context;
        this.info = (AppCardInfo) info;
        initViews();
        bindCard();
    }

    /**
     * Pairs with hasFlag: an empty key is never stored, and it always reads back as false.
     */
    static void saveFlag(Context context, String key, boolean value) {
        if (StringUtils.isNotEmpty(key)) {
            FlagStore.getInstance(context).putFlag(key, value);
        }
    }

    // Tries the app link first, then either prompts with a dialog or opens the fallback link
    static void openContent(NewVedioInfoCardView view) {
        boolean opened = view.openViewIntent(view.info.getClientUrl(), view.info.getClientPackage());
        if (!opened) {
            // The dialog appears only when the app key has no stored flag and there is download
            // text. Otherwise the wap URL opens; an empty key with no download text also takes
            // that path.
            if (!hasFlag(view.getContext(), view.info.getAppKey())
                    && StringUtils.isNotEmpty(view.info.getDownloadText())) {
                ConfirmDialog dialog = new ConfirmDialog(view.getContext());
                dialog.setListener(new DialogCallback(view, dialog));
                dialog.show();
            } else {
                view.openLink(view.info.getWapUrl());
            }
        }
    }

    static boolean openLinkFor(NewVedioInfoCardView view, String url) {
        return view.openLink(url);
    }

    /**
     * Returns true only for a non-empty URL that AppLauncher opened without throwing, and only
     * then reports the click. Exceptions are swallowed, so a bad URL just yields false.
     */
    private boolean openLink(String url) {
        boolean opened = false;
        try {
            if (StringUtils.isNotEmpty(url)) {
                AppLauncher.openVideoUrl(getContext(), url);
                reportClick();
                opened = true;
            }
        } catch (Exception e) {
        }
        return opened;
    }

    /**
     * Builds an ACTION_VIEW intent for the URL. When a package is given, it must be installed and
     * the intent is pinned to it; with no package, any matching app may handle the intent. Returns
     * false for an empty URL, a package that is not installed, or any exception from
     * startActivity, such as ActivityNotFoundException.
     */
    final boolean openViewIntent(String url, String pkg) {
        boolean opened = false;
        try {
            if (StringUtils.isNotEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (StringUtils.isNotEmpty(pkg)) {
                    if (!PackageUtils2.isPackageInstalled(getContext(), pkg)) {
                        return opened;
                    }
                    intent.setPackage(pkg);
                }
                Uri uri = Uri.parse(url);
                // FLAG_ACTIVITY_NEW_TASK is needed when getContext() is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                getContext().startActivity(intent);
                reportClick();
                opened = true;
            }
        } catch (Exception e) {
        }
        return opened;
    }

    /**
     * Inflates the video layout used by the non-clickable branch of bindCard; the clickable branch
     * discards it.
     */
    private void initViews() {
        this.paddingEnabled = false;
        inflateWhiteCard(R.layout.info_card_video_layout);
        titleView = ((TextView) findViewById(R.id.vedio_title));
        contentView = ((TextView) findViewById(R.id.vedio_content));
    }

    static void showNote(NewVedioInfoCardView view) {
        // When hasNote is true, only a toast appears. Otherwise TextOnlyActivity opens with the
        // title and the full, unshortened subtitle, and the click is reported.
        if (view.hasNote) {
            ToastUtils.showToastText(view.context, view.getResources().getString(R.string.toast_no_note));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("key_title_id", view.info.getTitle());
            bundle.putString("key_text_id", view.info.getSubtitle());
            ActivityLauncher.launch(view.context, TextOnlyActivity.class, bundle);
            view.reportClick();
        }
    }

    static boolean hasFlag(Context context, String key) {
        // False for an empty key, without reading FlagStore.
        return StringUtils.isNotEmpty(key) && FlagStore.getInstance(context).getFlag(key);
    }

    private void bindCard() {
        if (clickable) {
            // Clickable cards drop the layout built by initViews and inflate the new-version card,
            // so titleView is looked up again.
            removeAllViews();
            inflateWhiteCard(R.layout.new_version_card_view);

            // btnType 3 selects link behaviour and the shortened subtitle.
            boolean willOpenLink = info.getBtnType() == 3 ? true : false;
            titleView = (TextView) findViewById(R.id.card_title);
            titleView.setText(info.getTitle());

            TextView subtitleView = (TextView) findViewById(R.id.card_sub_title);
            String subtitle = "";
            if (StringUtils.isNotEmpty(info.getSubtitle())) {
                subtitleView.setVisibility(View.VISIBLE);
                if (willOpenLink) {
                    subtitle = info.getSubtitle();
                    StringBuffer stringBf = new StringBuffer();
                    hasNote = !StringUtils.isNotEmpty(subtitle);
                    if (!hasNote) {
                        // Subtitles longer than 10 characters are trimmed, cut to 10 characters
                        // and given an ellipsis: "Hello world today" becomes "Hello worl...". The
                        // length test uses the untrimmed text, so "  abcdefgh  " (12 characters)
                        // shows "abcdefgh...".
                        if (subtitle.length() > 10) {
                            String trimmed = subtitle.trim();
                            stringBf.append(trimmed.substring(0, Math.min(10, trimmed.length())));
                            stringBf.append("...");
                        } else {
                            stringBf.append(subtitle);
                        }
                    }
                    subtitle = hasNote ? getResources().getString(R.string.toast_msg_no_note) : stringBf.toString();
                } else {
                    subtitle = info.getSubtitle();
                }
                subtitleView.setText(subtitle);
            } else {
                subtitleView.setVisibility(View.GONE);
            }

            findViewById(R.id.new_version_view).setOnClickListener(new NewVersionClickListener(this, willOpenLink));

            CacheableImageView contentImage = (CacheableImageView) findViewById(R.id.card_image);
            TextView descriptionView = (TextView) findViewById(R.id.card_description);
            // btnTypes 1 to 3 show the image. Types 2 and 3 load it from btnUrl, with icon_play
            // passed as the resource argument, and type 1 keeps what the layout sets. Other types
            // show btnText and keep the image visible.
            if (info.getBtnType() == 1 || info.getBtnType() == 2 || info.getBtnType() == 3) {
                contentImage.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.GONE);
                if (info.getBtnType() == 2 || info.getBtnType() == 3) {
                    String iconUrl = info.getBtnUrl();
                    contentImage.loadImage(iconUrl, CacheType.LiveCache, R.drawable.icon_play);
                }
                contentImage.setOnClickListener(new ImageClickListener(this, willOpenLink));
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.VISIBLE);
                descriptionView.setText(info.getBtnText());
            }
        } else {
            // Non-clickable layout from initViews; titleView and contentView are the views found
            // there.
            titleView.setText(info.getTitle());
            if (StringUtils.isNotEmpty(info.getSubtitle())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(info.getSubtitle());
            } else {
                contentView.setVisibility(View.GONE);
            }

            findViewById(R.id.info_card_vedio_item).setOnClickListener(new ItemClickListener(this));
            findViewById(R.id.play_btn).setVisibility(View.GONE);
            findViewById(R.id.play_btn2).setVisibility(View.GONE);
            // The inherited index 3 picks the live style, with no padding or arrow and the live
            // play drawables; any other index uses the detail style.
            boolean descStyle = index == 3;
            findViewById(R.id.padding).setVisibility(descStyle ? View.GONE : View.VISIBLE);
            ((ImageView) findViewById(R.id.arrow_iv)).setVisibility(descStyle ? View.GONE : View.VISIBLE);
            CacheableImageView firstPlayButton = (CacheableImageView) findViewById(R.id.play_btn);
            // The style's static drawable is set first; for btnType 2 the remote icon then loads
            // over it.
            firstPlayButton
                    .setImageResource(descStyle ? R.drawable.activity_live_vedio_play
                            : R.drawable.activity_detail_vedio_play);
            // btnType 1 or 2 shows the image play button; any other type shows play_btn2 as a text
            // button that carries btnText.
            if (info.getBtnType() == 1 || info.getBtnType() == 2) {
                firstPlayButton.setVisibility(View.VISIBLE);
                if (info.getBtnType() == 2) {
                    String iconUrl = info.getBtnUrl();
                    firstPlayButton.loadImage(iconUrl, CacheType.LiveCache,
                            descStyle ? R.drawable.activity_live_vedio_play : R.drawable.activity_detail_vedio_play);
                }
                firstPlayButton.setOnClickListener(new PlayClickListener(this));
            } else {
                Button secondPlayButton = (Button) findViewById(R.id.play_btn2);
                secondPlayButton
                        .setBackgroundResource(descStyle ? R.drawable.activity_live_recommend_vedio_text
                                : R.drawable.activity_detail_recommend_vedio_text);
                secondPlayButton
                        .setTextColor(getResources().getColor(
                                descStyle ? R.color.activity_live_recommend_vedio_text_color
                                        : R.color.activity_detail_recommend_vedio_text_color));
                secondPlayButton.setVisibility(View.VISIBLE);
                secondPlayButton.setText(info.getBtnText());
                secondPlayButton.setOnClickListener(new SecondPlayClickListener(this));
            }
        }
    }

    final void reportClick() {
        // Sends the title only when the inherited listener is set.
        if (listener != null) {
            listener.onCardClicked(info.getTitle());
        }
    }

    @Override
    protected final void refreshContent() {
        // The inherited data must be an AppCardInfo, or the cast throws ClassCastException.
        info = (AppCardInfo) data;
        bindCard();
    }
}

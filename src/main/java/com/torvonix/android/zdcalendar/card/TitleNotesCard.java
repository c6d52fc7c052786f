/*
 * Shows a collapsible note card with optional banners and reports how the note and banners are
 * used. The constructors inflate the layout and wire click listeners once. onBindData copies the
 * title and note text out of the bound data, and onInitView reads those fields, so it depends on
 * running after onBindData. onInitView also starts a banner load only when the URL or SDK id
 * differs from the last one used. The load callbacks store cloned image references in
 * firstImageRef and secondImageRef, and onClick either animates the note between collapsed and
 * full height or follows a banner's jump.
 */
package com.torvonix.android.zdcalendar.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CardJumpHelper;
import com.torvonix.android.zdcalendar.util.FrescoUtils;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.view.NewTextView;
import com.torvonix.android.zdclock.model.card.TitleNotesCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdAllPicCardSchema;
import com.torvonix.android.zdclock.util.StringUtils;

/**
 * Shows a title and a note that collapses to collapsedLines lines, plus up to two banners from
 * notesSchema's mCard1 and mCard2. Banners of data type 2 load an image URL, and banners of data
 * type 3 load an SDK ad.
 */
public class TitleNotesCard extends BaseCard implements View.OnClickListener {
    private TextView titleView;
    NewTextView contentView;
    private TextView showAllButton;
    private ImageView arrowView;
    private View divider;
    /**
     * Gravity from the layout, saved so a long title can go back to it after a short title centred
     * the view.
     */
    private int titleGravity;

    /**
     * Number of lines the note collapses to. A note with at most this many lines gets no show-all
     * button or arrow, and collapsing animates toward lineHeight times this value.
     */
    private int collapsedLines = 2;
    /**
     * The last SDK ids and image URLs that started a banner load. onInitView compares the schema's
     * values against them, so rebinding with the same value does not load the banner again.
     */
    private String firstSdkId;
    private String secondSdkId;
    private String firstImgUrl;
    private String secondImgUrl;
    private String title;
    String content;
    /**
     * True while the note is shown in full. onClick flips it after starting the animation, and
     * reportExpandState reports its value.
     */
    private boolean expanded;
    TextWatcher textWatcher = new TitleNotesTextWatcher(this);

    /**
     * The bound schema cast in onBindData. It stays null until then, which is why onInitView
     * checks it before use.
     */
    TitleNotesCardSchema notesSchema;

    /**
     * Banner schemas taken from notesSchema in onInitView. onClick and the load callbacks read
     * them again for the data type, the jump info and the ad id.
     */
    ZdAdAllPicCardSchema firstCard;
    ZdAdAllPicCardSchema secondCard;
    com.baidu.mobad.feeds.NativeResponse feedAd;
    /**
     * Cloned image reference for each banner. A newer image closes the one held here before
     * replacing it.
     */
    com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> firstImageRef;
    com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> secondImageRef;


    private ImageView firstBanner;
    private ImageView secondBanner;

    ContentMarker extraMarker;

    public TitleNotesCard(Context context) {
        super(context);
        initViews();
    }

    public TitleNotesCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Requests an SDK ad only for a non-empty id and only while schema.mIsSDKAdLoaded is false.
     * The banner view and the callback are passed to a TitleNotesAdLoadListener along with the
     * request.
     */
    private void loadSdkAd(String sdkId, ImageView view, ImageLoadCallback callback) {

        if (StringUtils.isNotEmpty(sdkId) && !schema.mIsSDKAdLoaded) {

            TitleNotesAdLoadListener listener = new TitleNotesAdLoadListener(this, view, callback);
            loadBaiduAd(listener, sdkId, schema);
        }
    }

    @SuppressLint("NewApi")
    private void initViews() {
        inflateLayout(R.layout.title_comment_card_view);

        titleView = (TextView) findViewById(R.id.title);
        // Read before any title is set, so it holds the gravity defined in the layout.
        titleGravity = titleView.getGravity();
        contentView = (NewTextView) findViewById(R.id.content);
        contentView.addTextChangedListener(textWatcher);
        // setTextIsSelectable exists only from API 11 (Honeycomb), which is why every call to it
        // is guarded by this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            contentView.setTextIsSelectable(true);
        }
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnClickListener(this);
        showAllButton = (TextView) findViewById(R.id.show_all);
        arrowView = (ImageView) findViewById(R.id.show_arrow);

        firstBanner = (ImageView) findViewById(R.id.first_banner);
        secondBanner = (ImageView) findViewById(R.id.second_banner);
        divider = findViewById(R.id.divider);

        // setFlags replaces every paint flag with the underline flag alone.
        showAllButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        showAllButton.setOnClickListener(this);
        firstBanner.setOnClickListener(this);
        secondBanner.setOnClickListener(this);
        arrowView.setOnClickListener(this);
    }

    /**
     * Reports 0 for the expanded state and 1 for the collapsed state, under this card's id.
     */
    private void reportExpandState() {
        if (expanded) {
            ReportUtils.reportNote(getContext().getApplicationContext(), cardId, 0);
        } else {
            ReportUtils.reportNote(getContext().getApplicationContext(), cardId, 1);
        }
    }

    @Override
    protected final void onBindData() {
        notesSchema = (TitleNotesCardSchema) schema;

        // Card id 3 takes the text from the live content details, and every other id takes the
        // event's name and label. When the needed source is null, title and content keep the
        // values they held before.
        if (cardId == 3) {
            if (this.notesSchema != null && this.notesSchema.getmLiveContentDetails() != null) {
                this.title = this.notesSchema.getmLiveContentDetails().getName();
                this.content = this.notesSchema.getmLiveContentDetails().getDetail();
            }
        } else {
            if (event != null) {
                title = event.getName();
                content = event.getLabel();
            }
        }
    }

    /**
     * For a non-null URL, hides both views before loading and hands them, with the callback, to an
     * AdImageLoadCallback. A null URL leaves the views untouched and loads nothing.
     */
    protected final void loadBannerImage(String imgUrl, ImageView imageView, View maskView, ImageLoadCallback callback) {
        if (imgUrl != null) {
            if (imageView != null)
                imageView.setVisibility(GONE);
            if (maskView != null)
                maskView.setVisibility(GONE);

            FrescoUtils.loadImage(getContext(), imgUrl, new AdImageLoadCallback(this, callback, imageView, maskView));
        }
    }

    @Override
    protected final void onBindEmpty() {
    }

    @Override
    protected final void onInitView() {
        if (cardId == 3 && titleView != null)
            titleView.setVisibility(GONE);

        if (notesSchema != null && notesSchema.isPaddingBottom)
            divider.setVisibility(View.VISIBLE);
        else
            divider.setVisibility(View.GONE);
        if (title != null) {
            // Titles of ten characters or fewer are centred. For example, a 12-character title
            // goes back to the gravity saved in titleGravity.
            if (title.length() <= 10)
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            else
                titleView.setGravity(titleGravity);
            titleView.setText(title);
        }
        if (StringUtils.isNotEmpty(content)) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
            // getLineCount returns 0 until the TextView has a layout, and such a note counts as
            // short. With collapsedLines at 2, a 2-line note hides the button and arrow and turns
            // selection off, while a 3-line note shows both and reports the state.
            if (contentView.getLineCount() <= collapsedLines) {
                showAllButton.setVisibility(GONE);
                arrowView.setVisibility(GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    contentView.setTextIsSelectable(false);
                }
            } else {
                showAllButton.setVisibility(VISIBLE);
                arrowView.setVisibility(VISIBLE);
                reportExpandState();
            }
        } else {
            showAllButton.setVisibility(GONE);
            contentView.setVisibility(GONE);
            arrowView.setVisibility(GONE);
        }

        if (notesSchema != null) {
            firstCard = notesSchema.getmCard1();
            secondCard = notesSchema.getmCard2();

            if (firstCard != null) {
                if (firstCard.getDataType() == 2) {
                    // The URL is recorded before the load completes, so a later rebind with the
                    // same URL does not start another load even if this one produced no image.
                    if (StringUtils.isNotEmpty(firstCard.getImgUrl())
                            && !StringUtils.isEqual(firstImgUrl, firstCard.getImgUrl())) {
                        firstImgUrl = firstCard.getImgUrl();
                        loadBannerImage(firstCard.getImgUrl(), firstBanner, null, new TitleNotesImageCallback(this));
                    }
                } else if (firstCard.getDataType() == 3) {
                    // Same rule for SDK banners: the id is stored at once, and loadSdkAd may still
                    // skip the request when the schema already has an SDK ad loaded.
                    if (StringUtils.isNotEmpty(firstCard.getSdkId())
                            && !StringUtils.isEqual(firstCard.getSdkId(), firstSdkId)) {
                        firstSdkId = firstCard.getSdkId();
                        loadSdkAd(firstCard.getSdkId(), firstBanner, new FirstBannerLoadCallback(this));
                    }
                }
            }

            if (secondCard != null) {
                if (secondCard.getDataType() == 2) {
                    if (StringUtils.isNotEmpty(secondCard.getImgUrl())
                            && !StringUtils.isEqual(secondImgUrl, secondCard.getImgUrl())) {
                        secondImgUrl = secondCard.getImgUrl();
                        loadBannerImage(secondCard.getImgUrl(), secondBanner, null, new SecondBannerLoadCallback(this));
                    }

                } else if (secondCard.getDataType() == 3) {
                    if (StringUtils.isNotEmpty(secondCard.getSdkId())
                            && !StringUtils.isEqual(secondCard.getSdkId(), secondSdkId)) {
                        secondSdkId = secondCard.getSdkId();
                        // The SDK second banner uses SecondBannerRetryCallback, while the
                        // image-URL second banner above uses SecondBannerLoadCallback.
                        loadSdkAd(secondCard.getSdkId(), secondBanner, new SecondBannerRetryCallback(this));
                    }
                }
            }
        }
    }

    @Override
    public final void onClickCard() {
        // Card-level report with type code 1003. It uses this schema's position and the bound
        // event, and sends no ad id.
        ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(), 0, 0, 1003, schema.position, event, -1, null);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_all:
            case R.id.show_arrow:

                // Stops any running ExpandAnimation so the new one starts from the height the note
                // has now.
                contentView.clearAnimation();
                int finalHeight = 0;
                int heightHeight = contentView.getHeight();
                if (!expanded) {
                    // finalHeight is the target height minus the current one. For example, a line
                    // height of 40, 6 lines and a current height of 80 give 40×6−80 = 160 when
                    // expanding. Collapsing from 240 with collapsedLines 2 gives 40×2−240 = −160.
                    finalHeight = contentView.getLineHeight() * contentView.getLineCount() - heightHeight;
                    showAllButton.setText(getContext().getResources().getString(R.string.pack_up));
                    arrowView.setImageResource(R.drawable.arrow_up_91a9d0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        contentView.setTextIsSelectable(true);
                    }
                } else {
                    finalHeight = contentView.getLineHeight() * collapsedLines - heightHeight;
                    showAllButton.setText(getContext().getResources().getString(R.string.show_all));
                    arrowView.setImageResource(R.drawable.arrow_down_91a9d0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        contentView.setTextIsSelectable(false);
                    }
                }
                // The animation gets the start height and that difference and runs for 350 ms.
                Animation a = new ExpandAnimation(this, heightHeight, finalHeight);
                a.setDuration(350);
                contentView.startAnimation(a);
                // Flipped only after the animation has started, so reportExpandState reports the
                // state the note is moving to.
                expanded = !expanded;
                reportExpandState();
                break;

            // Only image-URL banners (data type 2) act on a tap. SDK banners do nothing here.
            case R.id.first_banner:
                if (firstCard != null) {
                    if (firstCard.getDataType() == 2) {
                        CardJumpHelper.handleCardJump(getContext(), firstBanner, firstCard.getJumpInfo());
                        // Same reportEvent as the load callbacks, but with 1 as the first
                        // argument. The second argument is the banner position, 0 here and 1 for
                        // the second banner.
                        reportEvent(1, 0, firstCard.getAdId());
                    }
                }
                break;

            case R.id.second_banner:
                if (secondCard != null) {
                    if (secondCard.getDataType() == 2) {
                        CardJumpHelper.handleCardJump(getContext(), secondBanner, secondCard.getJumpInfo());
                        reportEvent(1, 1, secondCard.getAdId());
                    }
                }
                break;
        }
    }

    public interface ContentMarker {
    }

    /**
     * FirstBannerLoadCallback, SecondBannerLoadCallback and SecondBannerRetryCallback each store a
     * clone of the image they receive rather than the reference itself.
     */
    public interface ImageLoadCallback {
        void onImageReady(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> image);
    }

    /**
     * Keeps a loaded banner image: 1 is the first banner, any other value the second. The
     * reference held before is closed.
     */
    final void showImage(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> image, int which) {
        if (which == 1) {
            // Unlike the banner callbacks, only closeSafely is called here, and it does nothing
            // for a null reference.
            com.facebook.common.references.CloseableReference.closeSafely(firstImageRef);
            firstImageRef = image.clone();
        } else {
            com.facebook.common.references.CloseableReference.closeSafely(secondImageRef);
            secondImageRef = image.clone();
        }
    }
}

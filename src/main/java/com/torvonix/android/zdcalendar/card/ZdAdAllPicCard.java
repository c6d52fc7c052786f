/*
 * Shows a single ad picture that comes either from an image URL (data type 2) or from an SDK ad
 * (data type 3), and reports its display and clicks. onInitView inflates the layout and starts the
 * load, and onImageLoaded keeps exactly one cloned image reference. Detaching from the window
 * releases that reference and sets imageReleased, and the next attach loads the stored URL again.
 * visible follows onVisibilityChanged and decides whether a finished load reports the display
 * immediately.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CardJumpHelper;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdclock.model.card.ZdAdAllPicCardSchema;
import com.torvonix.android.zdclock.util.StringUtils;

public class ZdAdAllPicCard extends BaseCard implements View.OnClickListener {
    ZdAdAllPicCardSchema allPicSchema;
    ImageView image;
    LinearLayout container;
    private String imgUrl;
    private String adId;
    /**
     * Set when onImageLoaded reports a display. A later onInitView on a visible card reports again
     * when it is set.
     */
    boolean impressionReported;
    boolean visible;
    com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> imageRef;
    /**
     * Ad id sent with the display and type-30 click reports. onInitView sets it only on the
     * data-type-2 path.
     */
    String reportAdId;
    private boolean imageReleased;

    public ZdAdAllPicCard(Context context) {
        super(context);
    }

    public ZdAdAllPicCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Keeps a clone of the loaded image and reports the display if the card is visible.
    void onImageLoaded(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> image) {
        // The previous reference is passed to CloseableReference.closeSafely and closed before it
        // is replaced, so only one is held at a time.
        if (imageRef != null) {
            com.facebook.common.references.CloseableReference.closeSafely(imageRef);
            imageRef.close();
        }
        imageRef = image.clone();
        if (visible) {
            impressionReported = true;
            ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(), 0, 0, 30, schema.position, event, -1, reportAdId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the image while the card is off the window. imageReleased records that a reload is
        // due on the next attach.
        if (imageRef != null) {
            com.facebook.common.references.CloseableReference.closeSafely(imageRef);
            imageRef = null;
            imageReleased = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads only after a detach that actually dropped an image, using imgUrl, which holds
        // the last type-2 URL.
        if (imageReleased) {
            imageReleased = false;
            loadImageInto(imgUrl, image, container, new AdAllPicImageCallback(this));
        }
    }

    @Override
    protected final void onBindData() {
        allPicSchema = (ZdAdAllPicCardSchema) schema;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        this.visible = visible;
    }

    @Override
    protected final void onBindEmpty() {
    }

    @Override
    protected final void onInitView() {
        inflateLayout(R.layout.card_list_card_view_pic_item);
        image = (ImageView) findViewById(R.id.img);
        container = (LinearLayout) findViewById(R.id.card_container);
        container.setOnClickListener(this);

        // When a visible card that has already reported is set up again, the display is reported
        // before any load.
        if (visible && impressionReported) {
            ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(), 0, 0, 30, schema.position, event, -1, reportAdId);
        }
        // A type-2 card with an empty URL hides its whole container. The same URL as last time
        // skips the reload.
        if (allPicSchema.getDataType() == 2) {
            if (StringUtils.isNotEmpty(allPicSchema.getImgUrl())) {
                if (!StringUtils.isEqual(imgUrl, allPicSchema.getImgUrl())) {
                    this.imgUrl = allPicSchema.getImgUrl();
                    this.adId = allPicSchema.getAdId();
                    this.reportAdId = this.adId;
                    loadImageInto(allPicSchema.getImgUrl(), image, container, new AdAllPicImageCallback(this));
                }
            } else {
                container.setVisibility(GONE);
            }
        } else if (allPicSchema.getDataType() == 3) {
            // The SDK ad is requested on every onInitView. Unlike the URL path, nothing checks for
            // a previous load.
            loadAd(this.allPicSchema, this.allPicSchema.getSdkSource(), new AdAllPicLoadListener(this));
        }
    }

    @Override
    public final void onClickCard() {
    }

    @Override
    public void onClick(View v) {
        // The jump happens only for type 2, but the click report depends on the card's type code.
        // Code 30 reports under this card's id and position with reportAdId. Code 32 reports under
        // card id 10 and position 0, with no event and the schema's own ad id. Any other code
        // reports nothing.
        if (allPicSchema != null) {
            if (allPicSchema.getDataType() == 2) {
                CardJumpHelper.handleCardJump(getContext(), v, allPicSchema.getJumpInfo());
            }
            if (allPicSchema.getType() == 30) {
                ReportUtils.reportAdClick(getContext(), getCardId(), 0, 1, allPicSchema.getType(), schema.position, event, -1, reportAdId);
            } else if (allPicSchema.getType() == 32) {
                ReportUtils.reportAdClick(getContext(), 10, 0, 1, allPicSchema.getType(), 0, null, -1, allPicSchema.getAdId());
            }
        }
    }
}

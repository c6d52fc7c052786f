/*
 * Builds a card-shaped ad view inside a RelativeLayout and keeps its width, height, padding and
 * optional shadow frame in step with the screen and device dimensions. Either onAttachedAt (card
 * inside a host layout, shadows as the caller decides) or onSizeChanged (standalone container,
 * shadows off) creates the layouts and then hands one to fillLayout, which subclasses override to
 * add their views. Width flows from onPositionChanged or onSizeChanged into cardWidth. Height is
 * recomputed from getDefaultHeight through getDisplayTypeOrdinals, which also refreshes borderSize
 * as a side effect. The background setters apply to contentLayout once it exists.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.ad.view2.CardShadowView;
import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.ad.VideoPlayer;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

import java.util.ArrayList;

public class BaseCard2 extends BaseAdView
{
  protected static final int GRAY_COLOR = Color.parseColor("#999999");
  final String backgroundColorHex = "#E7E7E7";
  protected VideoPlayer videoPlayer = null;
  protected RelativeLayout containerLayout = null;
  protected RelativeLayout contentLayout = null;
  protected View topShadow = null;
  protected View bottomShadow = null;
  protected View leftShadow = null;
  protected View rightShadow = null;
  protected ImageView mainImageView = null;
  protected ArrayList<View> extraViews = null;

  protected RelativeLayout headerLayout = null;
  protected ImageView iconImageView = null;
  protected TextView titleTextView = null;
  protected LinearLayout textContainer = null;
  protected TextView subtitleTextView = null;
  protected TextView footerTextView = null;

  protected boolean enabled = false;
  /**
   * Shadow thickness: 0 until getDisplayTypeOrdinals runs and whenever shadows are off; the width
   * clamps and addShadows read it.
   */
  protected int borderSize = 0;
  protected int contentHeight = 0;
  /**
   * Starts at the CARD_BD_W dimension; getMediaHeight scales media to it, and applyPadding adds
   * side padding only while it still equals that default.
   */
  protected int cardWidth = 0;
  protected int spacing = 0;
  /**
   * Kept so that a colour set by onHeightHint before attachment is still applied when
   * contentLayout is created.
   */
  protected int backgroundColor = Color.parseColor("#E7E7E7");
  /**
   * Controls border, vertical padding and shadow views; onPositionChanged sets it and
   * onSizeChanged forces it off.
   */
  protected boolean shadowEnabled = true;

  public BaseCard2(Activity activity, AdType adType, AdProfile spec, EndCardFactory.EndCardListener eventListener)
  {
    super(activity, adType, spec, eventListener);

    this.videoPlayer = AdManager2.getInstance((Context) activity).getVideoPlayer();

    this.cardWidth = this.sizeProvider.getDimension(Dimens.DimensionKey.CARD_BD_W);
  }

  @Override
  public final View getView()
  {
    // Returns the host or standalone container when one is set, and contentLayout only when none
    // is.
    return this.containerLayout != null ? this.containerLayout : this.contentLayout;
  }

  /**
   * Scales the asset's height to cardWidth while keeping its aspect ratio: a 1280x720 image on a
   * 600-wide card gives 720*600/1280 = 337.5, truncated to 337. Assets that are neither image nor
   * video give 0.
   */
  protected final int getMediaHeight(AdProfile.AdFormat imageOrVideo)
  {
    AdProfile.AdAsset asset = this.adSpec.getAsset(imageOrVideo);

    int width = 0;
    int height = 0;

    if (asset.getType() == AdProfile.AdAsset.AssetType.IMAGE)
    {
      AdProfile.ImageAsset image = (AdProfile.ImageAsset)asset;

      width = image.getWidth();
      height = image.getHeight();
    }
    else
    {
      if (asset.getType() != AdProfile.AdAsset.AssetType.VIDEO)
      {
        return 0;
      }

      AdProfile.VideoItem video = (AdProfile.VideoItem)asset;

      width = video.getWidth();
      height = video.getHeight();
    }

    int result = (int)((float)(height * this.cardWidth) / width);

    return result;
  }

  @Override
  public final void onPositionChanged(int position, boolean taked)
  {
    this.shadowEnabled = taked;
    if ((!this.shadowEnabled) || (position >= this.sizeProvider.getScreenWidth()))
    {
      position = this.sizeProvider.getScreenWidth() - this.borderSize * 2;
    }

    // Returning here means a value equal to cardWidth skips the -1 and clamp checks below.
    if (position == this.cardWidth)
    {
      return;
    }

    if (position == -1)
    {
      position = this.sizeProvider.getDimension(Dimens.DimensionKey.CARD_BD_W);
    }
    else if (this.borderSize * 2 + position >= this.sizeProvider.getScreenWidth())
    {
      position = this.sizeProvider.getScreenWidth() - this.borderSize * 2;
    }

    if (this.cardWidth != position)
    {
      // With shadows off, the stored width is the screen width minus both borders, whatever the
      // clamped value was.
      this.cardWidth = (!this.shadowEnabled ? this.sizeProvider.getScreenWidth() - this.borderSize * 2 : position);
    }

    return;
  }

  @Override
  public final void onBackgroundChanged(Drawable drawable)
  {
    if (this.contentLayout != null)
      this.contentLayout.setBackgroundDrawable(drawable);
  }

  /**
   * Frames the view with id 10001 with four nine-patch shadow strips of borderSize thickness, and
   * adds nothing when shadows are off. If the group also holds a view with id 10002, the side and
   * bottom strips reach down to that view, so the frame covers both. Call it after
   * getDisplayTypeOrdinals so that borderSize is current.
   */
  protected void addShadows(ViewGroup group)
  {
    if (!this.shadowEnabled)
    {
      return;
    }

    int bottomAnchorId = 0;

    if (group.findViewById(10002) != null)
    {
      bottomAnchorId = 10002;
    }
    else
    {
      bottomAnchorId = 10001;
    }

    // -2 is WRAP_CONTENT; rules 0, 6 and 8 are LEFT_OF, ALIGN_TOP and ALIGN_BOTTOM, which put the
    // left strip beside the anchor along its full height.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.borderSize, -2);

    params.addRule(0, 10001);
    params.addRule(6, 10001);
    params.addRule(8, bottomAnchorId);

    this.leftShadow = new View(this.activity);
    this.leftShadow.setId(10005);
    this.leftShadow.setLayoutParams(params);
    this.leftShadow.setBackgroundDrawable(this.drawableLoader.loadDrawable("shadow_left.9.png"));

    params = new RelativeLayout.LayoutParams(-2, this.borderSize);

    // ABOVE and ALIGN_LEFT refer to the left strip (10005), so the top strip starts over the left
    // strip's column and reaches the anchor's right edge, closing the top-left corner.
    params.addRule(2, 10005);
    params.addRule(5, 10005);
    params.addRule(7, 10001);

    this.topShadow = new View(this.activity);
    this.topShadow.setId(10003);
    this.topShadow.setLayoutParams(params);
    this.topShadow.setBackgroundDrawable(this.drawableLoader.loadDrawable("shadow_top.9.png"));

    params = new RelativeLayout.LayoutParams(this.borderSize, -2);

    params.addRule(1, 10001);
    params.addRule(6, 10003);
    params.addRule(8, bottomAnchorId);

    this.rightShadow = new View(this.activity);
    this.rightShadow.setId(10006);
    this.rightShadow.setLayoutParams(params);
    this.rightShadow.setBackgroundDrawable(this.drawableLoader.loadDrawable("shadow_right.9.png"));

    params = new RelativeLayout.LayoutParams(-2, this.borderSize);

    // BELOW the bottom anchor, spanning from the top strip's left edge to the right strip's right
    // edge, so all four corners meet.
    params.addRule(3, bottomAnchorId);
    params.addRule(5, 10003);
    params.addRule(7, 10006);

    this.bottomShadow = new View(this.activity);
    this.bottomShadow.setId(10004);
    this.bottomShadow.setLayoutParams(params);
    this.bottomShadow.setBackgroundDrawable(this.drawableLoader.loadDrawable("shadow_bottom.9.png"));

    ViewUtils.addViews(group, this.leftShadow, this.topShadow, this.rightShadow, this.bottomShadow);
  }

  @Override
  public void onAttachedAt(RelativeLayout attachedLayout, int position, boolean taked)
  {
    super.onAttached(attachedLayout);
    onPositionChanged(position, taked);

    this.containerLayout = attachedLayout;
    this.contentLayout = new RelativeLayout(this.activity);

    this.contentHeight = getDefaultHeight();

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, getDisplayTypeOrdinals());

    this.contentLayout.setLayoutParams(params);

    // Needs contentLayout already assigned; with shadows on, the padding goes onto it rather than
    // onto the host.
    applyPadding();

    this.contentLayout.setBackgroundColor(this.backgroundColor);

    this.containerLayout.addView(this.contentLayout);

    fillLayout(this.contentLayout);
  }

  @Override
  public final void onEnabledChanged(boolean show)
  {
    this.enabled = show;
  }

  /**
   * Hook for subclasses to add their views to the given layout; it is empty here, so a plain card
   * shows only its background.
   */
  protected void fillLayout(RelativeLayout containerLayout)
  {
  }

  @Override
  public final int getWidth()
  {
    return this.cardWidth;
  }

  @Override
  public void onSizeChanged(int width)
  {
    super.onSizeChanged(width);

    this.shadowEnabled = false;

    if (width == -1)
    {
      width = this.sizeProvider.getDimension(Dimens.DimensionKey.CARD_BD_W);
    }
    else if (this.borderSize * 2 + width >= this.sizeProvider.getScreenWidth())
    {
      width = this.sizeProvider.getScreenWidth() - this.borderSize * 2;
    }

    this.cardWidth = width;

    this.containerLayout = new RelativeLayout(this.activity);

    this.contentHeight = getDefaultHeight();

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, getDisplayTypeOrdinals());

    this.containerLayout.setLayoutParams(params);

    this.containerLayout.setBackgroundColor(this.backgroundColor);

    fillLayout(this.containerLayout);

    if (this.pageListener != null)
    {
      CardShadowView shadowView = new CardShadowView(this.activity);

      params = new RelativeLayout.LayoutParams(this.cardWidth, getDisplayTypeOrdinals());

      shadowView.setLayoutParams(params);
      shadowView.setBackgroundDrawable(null);

      shadowView.setPageListener(this.pageListener);

      // Inserts the shadow view before the last child that fillLayout added, so that child stays
      // on top; in an empty container index -1 appends it.
      this.containerLayout.addView(shadowView, this.containerLayout.getChildCount() - 1);
    }
  }

  @Override
  public final int getHeight()
  {
    // Refreshes contentHeight first, so a change in a subclass's getDefaultHeight shows up in the
    // returned total.
    this.contentHeight = getDefaultHeight();

    return getDisplayTypeOrdinals();
  }

  @Override
  public final void onHeightHint(int color)
  {
    this.backgroundColor = color;

    if (this.contentLayout == null)
    {
      return;
    }

    this.contentLayout.setBackgroundColor(this.backgroundColor);
  }

  @Override
  public final void onResize(int resId)
  {
    if (this.contentLayout == null)
    {
      return;
    }

    this.contentLayout.setBackgroundResource(resId);
  }

  protected int getDisplayTypeOrdinals()
  {
    this.borderSize = (this.shadowEnabled ? this.sizeProvider.getDimension(Dimens.DimensionKey.CARD_BORDER_SZ) : 0);

    int paddingVertical = this.shadowEnabled ? this.sizeProvider.getDimension(Dimens.DimensionKey.CARD_T_BTM_PD) : 0;

    int totalHeight = this.contentHeight + paddingVertical * 2 + this.borderSize * 2;

    return totalHeight;
  }

  protected final void applyPadding()
  {
    int paddingVertical = 0;
    int paddingHorizontal = 0;

    paddingVertical = this.shadowEnabled ? this.sizeProvider.getDimension(Dimens.DimensionKey.CARD_T_BTM_PD) : 0;

    paddingHorizontal = this.sizeProvider.getDimension(Dimens.DimensionKey.CARD_L_R_PD);
    paddingHorizontal = this.shadowEnabled ? paddingHorizontal : 0;

    paddingVertical = this.shadowEnabled ? paddingVertical : 0;

    int paddingBottom = this.shadowEnabled ? getBottomPadding() : 0;

    paddingHorizontal = (this.shadowEnabled) && (this.cardWidth == this.sizeProvider.getDimension(Dimens.DimensionKey.CARD_BD_W)) ? paddingHorizontal : 0;

    // Without shadows or without contentLayout, the same values go to the container; with shadows
    // off they are all zero.
    if ((this.shadowEnabled) && (this.contentLayout != null))
      this.contentLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingBottom);
    else if (this.containerLayout != null)
      this.containerLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingBottom);
  }

  protected int getBottomPadding()
  {
    return this.sizeProvider.getDimension(Dimens.DimensionKey.CARD_T_BTM_PD);
  }

  protected int getDefaultHeight()
  {
    return 300;
  }
}

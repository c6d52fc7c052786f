/*
 * Builds a horizontal row of ad cards, each with an icon, a title and a description, inside an
 * image card, and rotates through them on a timer. getDisplayTypeOrdinals fills cardLayouts from
 * createHeaderLayout and createCardLayout, which return null here and are meant to be overridden.
 * buildCardRow must run after it, because it reads cardLayouts, and activate and deactivate then
 * read layoutCardRow's child count. activate posts cardRotator on the handler after rotationDelay
 * when the row has more than one card, and deactivate removes it again. The remaining helpers
 * build the close button, icon, title, description and sponsor views, all wired to the shared
 * click listener.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.anim.view.ViewAlphaHelper;
import com.elderix.anim.view.ViewAnimatorBuilder;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.ad.view2.ResizableImageView;
import com.elderix.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseAdLayout extends ImageCard {
    /**
     * The three arrays are read with the same index, so slot i pairs the ICON, TITLE and DESC
     * formats of one number; getDisplayTypeOrdinals walks them together, so all three must keep
     * the same length.
     */
    protected static AdProfile.AdFormat[] iconTypes = { AdProfile.AdFormat.ICON2, AdProfile.AdFormat.ICON3, AdProfile.AdFormat.ICON4 };
    protected static AdProfile.AdFormat[] titleTypes = { AdProfile.AdFormat.TITLE2, AdProfile.AdFormat.TITLE3, AdProfile.AdFormat.TITLE4 };
    protected static AdProfile.AdFormat[] descTypes = { AdProfile.AdFormat.DESC2, AdProfile.AdFormat.DESC3, AdProfile.AdFormat.DESC4 };

    /**
     * Delay in milliseconds before activate posts the first card rotation.
     */
    protected long rotationDelay = 1000L;
    /**
     * Length in milliseconds of both fades in crossFadeChildren, so the outgoing and incoming
     * cards finish together.
     */
    protected int fadeDuration = 2000;

    /**
     * Stays null until buildCardRow runs, yet activate and deactivate read its child count.
     */
    protected LinearLayout layoutCardRow;

    public BaseAdLayout(Activity act, AdType at, AdProfile ad, AdViewFactory.Listener l) {
        super(act, at, ad, l);

        // cardLayouts and layoutCardRow stay null until getDisplayTypeOrdinals and buildCardRow
        // fill them.
        this.player = 0;
        this.trackIndex = 0;
        this.startPosition = 0;

        this.closeButton = null;

        this.cardLayouts = null;
        this.layoutCardRow = null;
        // The rotation task is created once here, so deactivate removes the same instance that
        // activate posted.
        this.cardRotator = new AnimationStarter(this);
    }

    /**
     * Pins the button to the parent's bottom and to the given anchor rule; a margin is applied
     * only when it is positive, so 0 or a negative value keeps the default. Id 4096 lets sibling
     * views position against it, touches swap in the pressed drawable, and clicks go to the shared
     * clickListener.
     */
    protected final ImageButton createAnchoredButton(int w, int h, int mgR, int mgB, int anchor, String close, String closePressed) {
        RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(w, h);
        if(mgR > 0)
            lparam.rightMargin = mgR;
        if(mgB > 0)
            lparam.bottomMargin = mgB;
        lparam.addRule(anchor);
        lparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        ImageButton button = new ImageButton(this.activity);
        button.setId(4096);
        button.setLayoutParams(lparam);
        button.setBackgroundDrawable(this.drawableLoader.getDrawable(close));
        button.setOnTouchListener(ViewUtils.createStateTouchListener(this.drawableLoader.getDrawable(closePressed), this.drawableLoader.getDrawable(close)));
        button.setOnClickListener(this.clickListener);

        return button;
    }

    @Override
    protected final ImageButton createButton(int w, int h, String close, String closePressed) {
        // Callers must handle a null result, since VIEW ads get no close button.
        if(this.displayType == AdType.VIEW)
            return null;

        RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(w, h);
        rparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ImageButton button = new ImageButton(this.activity);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setLayoutParams(rparam);
        button.setBackgroundDrawable(this.drawableLoader.getDrawable(close));
        button.setOnTouchListener(ViewUtils.createStateTouchListener(this.drawableLoader.getDrawable(closePressed), this.drawableLoader.getDrawable(close)));
        // Unlike the other buttons, this click goes to a CloseClickListener rather than to the
        // shared clickListener.
        button.setOnClickListener(new CloseClickListener(this));
        return button;
    }

    /**
     * Places the icon at the top left with id 4098, which createTitleView and createDescView take
     * as iconId to put text to its right; loadImage fills it from the asset of format at.
     */
    protected final ImageView createIconImageView(AdProfile.AdFormat at, int width, int height, int mgLeft) {
        RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(width, height);
        lparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lparam.leftMargin = mgLeft;

        ImageView iconView = new ImageView(this.activity);
        iconView.setLayoutParams(lparam);
        iconView.setId(4098);
        this.loadImage(at, iconView);
        return iconView;
    }

    /**
     * Returns null here, and getDisplayTypeOrdinals skips null results, so no card is added unless
     * a subclass overrides this.
     */
    protected RelativeLayout createCardLayout(AdProfile.AdFormat at, AdProfile.AdFormat title, AdProfile.AdFormat desc) {
    return null;
    }

    /**
     * The title aligns with the icon's top and sits to its right, and mgRight ends up as the left
     * margin; -2 is WRAP_CONTENT. The asset for at is cast to TextAsset, so a non-text asset
     * throws ClassCastException.
     */
    protected final TextView createTitleView(AdProfile.AdFormat at, int width, int iconId, int mgRight, int textSize, int align) {
        RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(width, -2);
        rparam.leftMargin = mgRight;
        rparam.addRule(RelativeLayout.ALIGN_TOP, iconId);
        rparam.addRule(RelativeLayout.RIGHT_OF, iconId);

        TextView title = new TextView(this.activity);
        title.setPadding(0, 0, 0, 0);
        ViewUtils.setupTextView(title, 4099, ((AdProfile.TextAsset)this.adSpec.getAsset(at)).getText(), textSize, align, rparam, true, 0);
        return title;
    }

    /**
     * Places the description below the view titleId and to the right of iconId, again using
     * mgRight as the left margin.
     */
    protected final TextView createDescView(AdProfile.AdFormat at, int width, int mgRight, int titleId, int iconId, int textSize, int align) {
        RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(width, -2);
        rparam.leftMargin = mgRight;
        rparam.addRule(RelativeLayout.BELOW, titleId);
        rparam.addRule(RelativeLayout.RIGHT_OF, iconId);

        TextView desc = new TextView(this.activity);
        desc.setPadding(0, 0, 0, 0);
        ViewUtils.setupTextView(desc, 0, ((AdProfile.TextAsset)this.adSpec.getAsset(at)).getText(), textSize, align, rparam, true, 2);
        return desc;
    }

    /**
     * The icon is placed by a single anchor rule, with a bottom margin only when mgB is positive.
     * The image and id 10001 are set only when px is true, and the shared click listener only when
     * trackClick is true.
     */
    protected final ResizableImageView createSponsorIcon(int width, int height, int anchor, boolean px, boolean trackClick, int mgB) {
        RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(width, height);
        rparam.addRule(anchor);
        if(mgB > 0)
            rparam.bottomMargin = mgB;

        ResizableImageView sponsorIcon = createResizableImageView(width, height, rparam);
        if(px) {
            this.loadImage(AdProfile.AdFormat.IMAGE1, sponsorIcon);
            sponsorIcon.setId(10001);
        }

        if(trackClick) {
            sponsorIcon.setOnClickListener(this.clickListener);
        }

        return sponsorIcon;
    }

    /**
     * Fades the child at i1 out and the child at i2 in over the same fadeDuration; FadeOutListener
     * receives the outgoing view. getChildAt returns null for an index outside the row, so both
     * indices must be valid children.
     */
    protected final void crossFadeChildren(int i1,int i2) {
        // get 2 children
        View content1 = layoutCardRow.getChildAt(i1);
        View content2 = layoutCardRow.getChildAt(i2);

        // crossfade 2 children
        ViewAnimatorBuilder.animate(content1).alpha(0.0F).setDuration(fadeDuration).setListener(new FadeOutListener(this, content1)).start();
        // Forcing alpha to 0 makes the fade-in start from transparent, even if the view was
        // already showing.
        ViewAlphaHelper.setAlpha(content2, 0.0F);
        ViewAnimatorBuilder.animate(content2).alpha(1.0F).setDuration(fadeDuration).start();
    }

    /**
     * Requires cardLayouts to be built first, since a null list throws NullPointerException at
     * size(). When topBottom is true, mg sets the left margin, otherwise the bottom margin. Cards
     * are added in list order, so the header comes first and the trailing copy comes last.
     */
    protected final void buildCardRow(int x, int y, int anchor, boolean topBottom, int mg) {
        RelativeLayout.LayoutParams llparam = new RelativeLayout.LayoutParams(x, y);
        llparam.addRule(anchor);
        llparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        if (topBottom)
            llparam.leftMargin = mg;
        else
            llparam.bottomMargin = mg;

        layoutCardRow = new LinearLayout(this.activity);
        layoutCardRow.setLayoutParams(llparam);

        layoutCardRow.setOrientation(LinearLayout.HORIZONTAL);

        for(int index=0; index< this.cardLayouts.size(); ++index){
            this.layoutCardRow.addView(cardLayouts.get(index));
        }
    }

    @Override
    public final boolean activate() {
        // Nothing is scheduled when the base activation fails.
        if(!super.activate())
            return false;

        // Rotation is scheduled only with two or more cards, because a single card has nothing to
        // rotate to.
        if(this.layoutCardRow.getChildCount() > 1)
            this.handler.postDelayed(this.cardRotator, this.rotationDelay);

        return true;
    }

    /**
     * Uses LinearLayout params because the container becomes a child of layoutCardRow, and
     * SlideMarginAnimation casts its params to LinearLayout.LayoutParams.
     */
    protected final RelativeLayout createContainer(int width, int height) {
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(width, height);
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setLayoutParams(lparam);
        return relativeLayout;
    }

    /**
     * Slides a container by changing its leftMargin each frame: margin = -mg - mgIncrement * t.
     * For example, mg 100 and increment 300 at t 0.5 give -100 - 150 = -250.
     */
    protected final class SlideMarginAnimation extends Animation
    {
        private RelativeLayout content;
        private int slideDistance = 0;
        private int startMargin = 0;

        public SlideMarginAnimation(RelativeLayout layout, int mgIncrement, int mg, int duration)
        {
            this.setDuration(duration);
            this.content = layout;

            this.slideDistance = mgIncrement;
            this.startMargin = mg;
            if(this.startMargin != 0)
                this.startMargin = -this.startMargin;
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t)
        {
            super.applyTransformation(interpolatedTime, t);

            // The final frame, where interpolatedTime is 1, is skipped, so the margin keeps the
            // last value computed below 1.
            if(interpolatedTime < 1.0F) {
                int mg = this.startMargin - (int)((float)this.slideDistance * interpolatedTime);
                LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams)this.content.getLayoutParams();
                lparam.leftMargin = mg;
                // A margin change needs a new layout pass; invalidate redraws the view.
                content.requestLayout();
                content.invalidate();
            }
        }
    }

    @Override
    public final boolean deactivate() {
        if(!super.deactivate())
            return false;

        // Removes the pending rotation under the same child-count condition that activate used to
        // post it.
        if(this.activity != null && this.layoutCardRow.getChildCount() > 1) {
            this.handler.removeCallbacks(cardRotator);
        }

        return true;
    }

    protected RelativeLayout createHeaderLayout() {
        // Returns null here, so there is no header unless a subclass overrides this.
        return null;
    }

    /**
     * Rebuilds cardLayouts as the header if any, then each non-null card in slot order, then a
     * trailing copy. With a header and cards in slots 0 and 2 the list is [header, card0, card2,
     * header copy]; with no header and cards in slots 1 and 2 it is [card1, card2, card1 copy]. A
     * header with no cards yields only [header].
     */
    protected final void getDisplayTypeOrdinals() {
        this.cardLayouts = new ArrayList<RelativeLayout>();
        RelativeLayout headerLayout = null;
        RelativeLayout altHeaderLayout = null;
        boolean hasCard = false;

        // add header layout first, this layout may be null
        headerLayout = createHeaderLayout();
        if(headerLayout != null){
            cardLayouts.add(headerLayout);
            // A second instance is built because one View cannot be added to the row twice.
            altHeaderLayout = createHeaderLayout();
        }

        // add card layout if there's card info to be displayed
        for(int i=0; i< iconTypes.length; ++i) {
            RelativeLayout cardLayout = createCardLayout(iconTypes[i], titleTypes[i], descTypes[i]);
            if(cardLayout != null) {
                hasCard = true;
                cardLayouts.add(cardLayout);

                // without a header, a copy of the first card is repeated at the end
                if(altHeaderLayout==null){
                    altHeaderLayout = createCardLayout(iconTypes[i], titleTypes[i], descTypes[i]);
                }
            }
        }

        // append
        if(altHeaderLayout != null && hasCard) {
            cardLayouts.add(altHeaderLayout);
        }
    }

    protected int player;
    protected int trackIndex;
    protected int startPosition;
    protected ImageButton closeButton;

    /**
     * Posted by activate and removed by deactivate.
     */
    protected Runnable cardRotator;
    /**
     * Built by getDisplayTypeOrdinals and read by buildCardRow.
     */
    protected List<RelativeLayout> cardLayouts;
}

/*
 * Lays out a header view above a text content view, giving the content a bottom strip whose height
 * depends on how many lines the text wraps to. onMeasure measures the content with unbounded
 * height, derives collapsed and expanded strip heights from the line height and the two line
 * limits, and can grow the view's own height for long text. onLayout then picks the strip height
 * from the line count, measures the header into the space left above it and stacks the two views.
 * setExpanded raises both line limits by three and requests a new layout.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ResourceIds;

public class DetailScrollLayout extends ViewGroup {
    private int headerId;
    private int contentId;
    
    private View headerView;
    private TextView contentView;
    
    private int collapsedHeight;
    private int expandedHeight;
    
    private int collapsedLineCount = 2;
    private int expandedLineCount = 5;
    
    public DetailScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Reads the header id from styleable index 0 and the content id from index 1, each
        // defaulting to -1.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.DetailScrollLayout);
        headerId = a.getResourceId(0, -1);
        contentId = a.getResourceId(1, -1);
        a.recycle();
    }
    
    private int getBottomPadding() {
        return getResources().getDimensionPixelSize(R.dimen.event_info_padding_bottom);
    }
    
    public final void setExpanded(boolean expanded) {
        if (expanded) {
            collapsedLineCount = 5;
            expandedLineCount = 8;
        } else {
            collapsedLineCount = 2;
            expandedLineCount = 5;
        }
        requestLayout();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(headerId);
        // The cast requires the content child to be a TextView.
        contentView = (TextView) findViewById(contentId);
        
        if (headerView == null || contentView == null) {
            throw new RuntimeException("FloatHeaderContainer should contain header view and content view.");
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Relies on onMeasure having measured contentView and stored collapsedHeight and
        // expandedHeight; after an early return there, both keep their previous values, which are
        // 0 before any full measure.
        int contentLineCount = contentView.getLineCount();
        int measuredHeight = contentView.getMeasuredHeight();
        int availableHeight;
        
        // Gravity is reset to left on every pass, so text is centered only while it fits on one
        // line.
        contentView.setGravity(Gravity.LEFT);
        
        // With the default limits 2 and 5, one line uses the collapsed strip, 2 to 4 lines use the
        // expanded strip, exactly 5 adds bottom padding, and 6 or more use the content's full
        // measured height plus padding.
        if (contentLineCount <= 1) {
            availableHeight = collapsedHeight;
            contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (contentLineCount < expandedLineCount) {
            availableHeight = expandedHeight;
        } else if (contentLineCount == expandedLineCount) {
            availableHeight = expandedHeight + getBottomPadding();
        } else {
            availableHeight = measuredHeight + getBottomPadding();
        }
        
        final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY);
        // The header gets whatever height the strip leaves: a view 600 tall with a 150 strip gives
        // the header 450 rows and the content rows 450 to 600.
        final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(b - t - availableHeight, MeasureSpec.EXACTLY);
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        headerView.layout(0, 0, r - l, b - t - availableHeight);
        contentView.layout(0, b - t - availableHeight, r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heighSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        
        // A zero height size falls back to the default measure and leaves the cached strip heights
        // unchanged.
        if (heighSize <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        if (TextUtils.isEmpty(contentView.getText())) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        // Unspecified height lets the content measure to its full wrapped height and report its
        // real line count.
        final int widthMeasureSpece = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChild(contentView, widthMeasureSpec, widthMeasureSpece);
        
        // With line height 40, top padding 10 and limit 5 this gives 210; with limit 2,
        // collapsedHeight is 90.
        expandedHeight = contentView.getLineHeight() * expandedLineCount + contentView.getPaddingTop();
        collapsedHeight = contentView.getLineHeight() * collapsedLineCount + contentView.getPaddingTop();
        
        int contentLineCount = contentView.getLineCount();
        int measuredHeight = contentView.getMeasuredHeight();
         
        if (contentLineCount <= 1) {
            final int contentHeightSpec = MeasureSpec.makeMeasureSpec(collapsedHeight, MeasureSpec.EXACTLY); 
            measureChild(contentView, widthMeasureSpec, contentHeightSpec);
        } else if (contentLineCount == expandedLineCount) {
            heighSize += getBottomPadding();
        } else if (contentLineCount > expandedLineCount) {
            // Longer text grows the view by its overflow past the expanded strip plus padding:
            // measured 330, expanded 210 and padding 20 add 140.
            heighSize = heighSize + measuredHeight - expandedHeight + getBottomPadding();
        }
        
        setMeasuredDimension(widthSize, heighSize);
    }
}

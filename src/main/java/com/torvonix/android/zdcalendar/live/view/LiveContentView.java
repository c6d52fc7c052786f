/*
 * Composite view that inflates the live layout and connects the category bar to the gallery.
 * Building the view registers the bar's receiver and loads its items. A selection in the bar
 * arrives at onModelSelected, which switches the gallery channel. The view also offers back
 * handling, a ready flag set by its owner, and a channel report each time it is made visible.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.listener.ModelListener;
import com.torvonix.android.zdcalendar.live.LiveCategoryNaviBar;
import com.torvonix.android.zdcalendar.live.LiveContentGallery;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdclock.model.clock.Content;

/**
 * Hosts the content gallery and the category bar. A category chosen in the bar reaches
 * onModelSelected, which switches the gallery channel.
 */
public class LiveContentView extends RelativeLayout implements ModelListener {
    LiveContentGallery gallery;
    private LiveCategoryNaviBar navBar;
    private boolean ready = false;

    public LiveContentView(Context context) {
        super(context);
        initViews();
    }

    public LiveContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this view as root attaches the layout, so findViewById only works after it.
     * Both constructors run the bar registration and first load here.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_fragment, this);
        gallery = (LiveContentGallery) findViewById(R.id.live_gallery);
        navBar = (LiveCategoryNaviBar) findViewById(R.id.live_collection_fragment);
        navBar.setSelectionListener(this);
        navBar.registerLiveReceiver();
        navBar.loadItems(true);
    }

    public final void refresh() {
        // The gallery is cleared now. RefreshRunnable runs 500 ms later on the gallery's message
        // queue and holds this view until then.
        gallery.reset();
        gallery.postDelayed(new RefreshRunnable(this), 500);
    }

    @Override
    public final void onModelSelected(Content content) {
        gallery.setChannel(content.getContentId());
    }

    public final void onResume() {
        // Unregisters the bar's receiver and releases the gallery, skipping whichever is null.
        if (navBar != null) {
            navBar.unregisterLiveReceiver();
        }
        if (gallery != null) {
            gallery.release();
        }
    }

    /**
     * Returns true only when the category grid was open and has just been hidden, which tells the
     * caller to consume the back press.
     */
    public final boolean onBackPressed() {
        boolean handled = false;
        if (navBar != null && navBar.isGridVisible()) {
            navBar.hideGrid();
            handled = true;
        }
        return handled;
    }

    public final boolean canLoadMore() {
        // Returns the gallery's refresh-pending state, or false when there is no gallery.
        return gallery != null ? gallery.isRefreshPending() : false;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setReady() {
        ready = true;
    }

    @Override
    public void setVisibility(int visibility) {
        // The channel is reported on every call that makes the view visible, including repeated
        // ones.
        if (visibility == View.VISIBLE) {
            ReportUtils.reportChannelAction(0, gallery.getChannel(), "", "", "");
        }
        super.setVisibility(visibility);
    }
}

/*
 * Fragment hosting the live page: a category navigation bar whose selections set the channel of a
 * content gallery. onInit finds both views, registers this fragment as the bar's selection
 * listener, registers the bar's live receiver and loads its items. onResume resets the gallery,
 * while onPause clears both image caches and drops the screen receiver. The bar's receiver is
 * unregistered in onDestroyView and in release, and release also releases the gallery.
 */
package com.torvonix.android.zdcalendar.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.common.utils.BitmapLoader;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ZDCalendarApplication;
import com.torvonix.android.zdcalendar.fragment.BaseFragment;
import com.torvonix.android.zdcalendar.listener.ModelListener;
import com.torvonix.android.zdcalendar.live.util.ImageLoader;
import com.torvonix.android.zdclock.model.clock.Content;

public class LiveFragment extends BaseFragment implements ModelListener {
    /**
     * Tag for the Log.d lifecycle trace that most callbacks here write.
     */
    private static final String TAG = "live_fragment";
    /**
     * When non-null, it is unregistered from the activity and cleared in onPause.
     */
    private BroadcastReceiver screenReceiver;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public final void onModelSelected(Content item) {
		// Called by the category bar once onInit has registered this fragment. The selected item's
		// content id becomes the gallery channel, so gallery must already be set.
		this.gallery.setChannel(item.getContentId());
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected final void onInit() {
        super.onInit();
        Log.d(TAG, "show");
        
        // Both views are looked up here, so they stay null until onInit runs. onResume, selectPage
        // and onModelSelected use gallery without a null check.
        this.gallery = (LiveContentGallery) findView(R.id.live_gallery);
        this.categoryNavBar = (LiveCategoryNaviBar) findView(R.id.live_collection_fragment);
        this.categoryNavBar.setSelectionListener(this);
        this.categoryNavBar.registerLiveReceiver();
        // Items are loaded only after the bar's receiver is registered.
        this.categoryNavBar.loadItems(true);
        
    }

    /**
     * Both fields are set in onInit and read by the lifecycle methods and public entry points
     * below.
     */
    private LiveCategoryNaviBar categoryNavBar;
    private LiveContentGallery gallery;
    
    /**
     * Called when the live page is closed: stops the category bar's receiver and releases the
     * gallery.
     */
    public final void release() {
        // The null checks let release run even if onInit never found the views.
        if (this.categoryNavBar != null)
            this.categoryNavBar.unregisterLiveReceiver();
        if (this.gallery != null)
            this.gallery.release();
    }

    /**
     * Sets the gallery channel directly from an index. There is no null check, so call it only
     * after onInit.
     */
    public final void selectPage(int index) {
        gallery.setChannel(index);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Only the bar's receiver is unregistered here; the gallery is released only through
        // release.
        if (this.categoryNavBar != null)
            this.categoryNavBar.unregisterLiveReceiver();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The gallery is reset every time the fragment resumes.
        this.gallery.reset();
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

        // Both bitmap caches are cleared through the application context on every pause, so images
        // must be loaded again after the page returns.
        BitmapLoader.getInstance(
                ZDCalendarApplication.instance.getApplicationContext())
                .clearCache();
        ImageLoader.getInstance(
                ZDCalendarApplication.instance
                        .getApplicationContext()).clear();

        if (screenReceiver != null) {
            this.activity.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        
        // A garbage collection is requested after the caches and the receiver are dropped.
        System.gc();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.live_fragment;
    }

    public final void refresh() {
        // Does nothing before onInit has found the gallery.
        if (gallery != null)
            gallery.refreshAdapter();
    }
}

/*
 * Base fragment that inflates its layout from getLayoutId once, keeps it in rootView, and returns
 * the same view on later onCreateView calls. onInit runs only after that first inflation, and any
 * exception it throws is swallowed. onResume and onPause record how long the fragment was visible.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // On later calls the cached view is detached from its old parent first, because a View
        // that already has a parent cannot be added to another one.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            // Making the root clickable keeps touches on it from reaching views underneath.
            rootView.setClickable(true);
            try {
                onInit();
            } catch (Exception e) {
                // ignore
            }
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Works only after onCreateView has set rootView.
     */
    protected final View findView(int id) {
        return rootView.findViewById(id);
    }

    protected void onInit() {

    }

    public static void reset() {

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of the visible period measured in onPause.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        long now = System.currentTimeMillis();
        // elapsed is the time since the last onResume or onPause call. The start time then resets.
        elapsed = now - startTime;
        startTime = now;
    }

    /**
     * Subclasses must override this, because 0 is not a valid layout resource to inflate.
     */
    protected int getLayoutId() {
        return 0;
    }

    private long startTime, elapsed;


    BroadcastReceiver receiver = new FragmentReceiver(this);
}

/*
 * Wraps each subclass screen in a shared frame with a top bar and a loading overlay, and keeps a
 * busy flag. onCreate installs base_loading_layout through super.setContentView. After that, every
 * setContentView overload adds the subclass view into base_body, so subclasses must call
 * super.onCreate first. startLoading and stopLoading set the flag and show or hide load_layout,
 * and subclasses test isLoading before starting work.
 */
package com.torvonix.android.zdcalendar.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

public class BaseLoadingActivity extends Activity {
    private boolean loading;

    private void setLoadingVisible(int visibility) {
        View view = findViewById(R.id.load_layout);
        // Layouts without load_layout skip both the visibility change and the hook.
        if (view != null) {
            view.setVisibility(visibility);
            onLoadingVisibilityChanged(visibility);
        }
    }

    protected void onBackRequested() {
        finish();
    }

    protected final void setTopbarTitle(int titleRes) {
        ((TextView) findViewById(R.id.topbarTitle)).setText(titleRes);
    }

    protected void onLoadingVisibilityChanged(int visibility) {
    }

    protected final boolean isLoading() {
        return loading;
    }

    protected final void startLoading() {
        loading = true;
        setLoadingVisible(View.VISIBLE);
        // Also hides the soft keyboard from the currently focused view.
        CalendarUtils.hideSoftKeyboard(this, getCurrentFocus());
    }

    protected final void stopLoading() {
        loading = false;
        setLoadingVisible(View.GONE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.setContentView(R.layout.base_loading_layout);
        findViewById(R.id.topbarBackBtn).setOnClickListener(new BaseLoadingClickListener(this));
    }

    @Override
    public final void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    // Subclass content goes into the body of the shared loading layout
    @Override
    public final void setContentView(View view) {
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        ((FrameLayout) findViewById(R.id.base_body)).addView(view, layoutparams);
    }

    @Override
    public final void setContentView(View view,
            android.view.ViewGroup.LayoutParams layoutparams) {
        // The given layout params are dropped, and the view always fills base_body.
        setContentView(view);
    }
}

/*
 * List view for the clock timeline that reports being empty to a registered listener.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ClockTimeLineListView extends ListView {

    private EmptyListener emptyListener;

    private boolean loaded = false;
    private ClockTimeLineAdapter adapter;
    @SuppressWarnings("unused")
    private boolean ignoreEmpty = false;

    @SuppressWarnings("unused")
    private int headerCount = 0;

    public ClockTimeLineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registering fires onEmpty at once while loaded is false and getCount is 0, including when no
     * adapter is set yet.
     */
    public final void setOnEmptyListener(EmptyListener listener) {
        this.emptyListener = listener;
        if (!loaded && getCount() == 0) {
            emptyListener.onEmpty();
        }
    }

    public interface EmptyListener {
        void onEmpty();
    }

    @Override
    public int getCount() {
        return getAdapter() != null ? getAdapter().getCount() : 0;
    }
}

package com.torvonix.android.zdcalendar.dialog;

import android.support.v4.app.Fragment;

/**
 * Base fragment that passes its subclass's getResult value to the registered ResultListener
 * whenever notifyResult runs; with no listener set, the result is dropped.
 */
public abstract class ResultFragment extends Fragment {
    private ResultListener listener;

    public abstract Object getResult();

    public final void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    protected final void notifyResult() {
        if (listener != null)
            listener.onResult(getResult());
    }
}

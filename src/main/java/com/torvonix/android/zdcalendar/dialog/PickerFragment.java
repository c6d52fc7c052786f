/*
 * Base class for picker fragments: subclasses supply getValue and call notifyResult. notifyResult
 * passes that value to the single registered ResultListener and does nothing when none is set.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.support.v4.app.Fragment;

public abstract class PickerFragment extends Fragment {

    private ResultListener resultListener;

    public interface ResultListener {
        void onResult(Object result);
    }

    public final void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    protected final void notifyResult() {
        if (resultListener != null) {
            resultListener.onResult(getValue());
        }
    }

    public abstract Object getValue();
}

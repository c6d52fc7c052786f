package com.torvonix.android.common.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds LockPatternView.SavedState from a Parcel. It uses the raw Creator type, so both methods
 * return Object.
 */
final class SavedStateCreator implements Parcelable.Creator {
    /**
     * Read a SavedState from a parcel.
     */
    @Override
    public final Object createFromParcel(Parcel in) {
        return new LockPatternView.SavedState(in);
    }

    /**
     * Create a new array of SavedState of the given size.
     */
    @Override
    public final Object[] newArray(int size) {
        return new LockPatternView.SavedState[size];
    }
}

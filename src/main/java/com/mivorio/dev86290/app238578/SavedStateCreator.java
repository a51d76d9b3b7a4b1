/*
 * Parcel reading is left wholly to the SavedState constructor, and newArray returns a real
 * SavedState array, so typed arrays unparcel correctly.
 */
package com.mivorio.dev86290.app238578;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads SlidingPanel.SavedState back from a Parcel.
 */
final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new SlidingPanel.SavedState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new SlidingPanel.SavedState[size];
    }
}

package com.mivorio.dev86290.app238578;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Base view state plus one int. writeToParcel must write the base state, then the int, matching
 * the read order.
 */
class SlidingPanel$SavedState extends View.BaseSavedState
{
    int savedValue;

    SlidingPanel$SavedState(Parcel in)
    {
        super(in);
        this.savedValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeInt(this.savedValue);
    }

    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
}

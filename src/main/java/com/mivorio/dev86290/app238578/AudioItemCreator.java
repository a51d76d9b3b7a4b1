package com.mivorio.dev86290.app238578;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Audio item creator. Used as part of the parcelable implementation.
 */
final class AudioItemCreator implements Parcelable.Creator {

	@Override
	public AudioItem createFromParcel(Parcel source) {
		// Delegates to AudioItem's parcel constructor. The byte only selects that overload.
		return new AudioItem(source, (byte) 0);
	}

	@Override
	public AudioItem[] newArray(int size) {
		return new AudioItem[size];
	}
}

package com.mivorio.dev86290.app238578;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Audio item creator. Used as part of the parcelable implementation.
 */
final class AudioItemCreator implements Parcelable.Creator {

	@Override
	public AudioItem createFromParcel(Parcel source) {
		return new AudioItem(source);
	}

	@Override
	public AudioItem[] newArray(int size) {
		return new AudioItem[size];
	}
}

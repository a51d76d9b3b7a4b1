package com.mivorio.dev86290.app238578;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Audio cache map creator. Used as part of the parcelable implementation.
 */
final class AudioCacheMapCreator implements Parcelable.Creator {

	@Override
	public AudioCacheMap createFromParcel(Parcel source) {
		// Delegates to AudioCacheMap's parcel constructor.
		return new AudioCacheMap(source);
	}

	@Override
	public AudioCacheMap[] newArray(int size) {
		return new AudioCacheMap[size];
	}
}

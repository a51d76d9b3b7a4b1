/*
 * Parcelable creator that rebuilds CacheItem objects from a Parcel and allocates typed arrays of
 * them.
 */
package com.mivorio.dev86290.app238578;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator {
	@Override
	public final CacheItem createFromParcel(Parcel parcel) {
		return new CacheItem(parcel);
	}

	@Override
	public final CacheItem[] newArray(int size) {
		return new CacheItem[size];
	}
}

package com.mivorio.dev86290.app238578;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the audio cache: the stored int (the resume position in milliseconds), the
 * state, the ready flag and the stored string (the local file path). Immutable; changes go
 * through CacheItemBuilder.
 */
public final class CacheItem implements Parcelable {

    private static final CacheItem EMPTY = new CacheItemBuilder().build();

    public static final Parcelable.Creator CREATOR = new CacheItemCreator();

    final int position;
    final CacheStatus status;
    final boolean ready;
    final String path;

    CacheItem(CacheItemBuilder builder) {
        position = builder.position;
        status = builder.status != null ? builder.status : CacheStatus.NONE;
        ready = builder.ready;
        path = builder.path;
    }

    CacheItem(Parcel in) {
        position = in.readInt();
        status = CacheStatus.valueOf(in.readString());
        ready = in.readInt() != 0;
        path = in.readString();
    }

    public static CacheItem empty() {
        return EMPTY;
    }

    public CacheStatus getStatus() {
        return status;
    }

    public boolean isDownloading() {
        return status == CacheStatus.DOWNLOADING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(position);
        out.writeString(status.name());
        out.writeInt(ready ? 1 : 0);
        out.writeString(path);
    }
}

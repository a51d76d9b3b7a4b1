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

    final int index;
    final CacheStatus data;
    final boolean flag;
    final String title;

    CacheItem(CacheItemBuilder builder, byte unused) {
        index = builder.index;
        data = builder.data != null ? builder.data : CacheStatus.NONE;
        flag = builder.flag;
        title = builder.title;
    }

    CacheItem(Parcel in, byte unused) {
        index = in.readInt();
        data = CacheStatus.valueOf(in.readString());
        flag = in.readInt() != 0;
        title = in.readString();
    }

    public static CacheItem empty() {
        return EMPTY;
    }

    public CacheStatus getStatus() {
        return data;
    }

    public boolean isDownloading() {
        return data == CacheStatus.DOWNLOADING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(index);
        out.writeString(data.name());
        out.writeInt(flag ? 1 : 0);
        out.writeString(title);
    }
}

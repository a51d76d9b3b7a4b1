package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of audio items with its podcast's details. The audio service and the screens
 * share one instance once bound, so the current index and the player state it holds follow the
 * service. The id names the owning screen's class and the name is its short name.
 */
public final class Playlist implements Parcelable {

    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    final String id;
    final String name;
    final String title;
    final String image;
    final String description;
    final String link;
    final List<AudioItem> items;
    int currentIndex = -1;
    PlayerState state = PlayerState.Stopped;

    Playlist(String id, String name, String title, String image, String description, String link,
            List<AudioItem> items) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.image = image;
        this.description = description;
        this.link = link;
        this.items = items;
    }

    /**
     * The playlist that a store read from its file.
     */
    Playlist(PlaylistStore store, Context context) {
        this(store.id, store.name, store.title, store.image, store.description, store.link,
                store.items);
    }

    private Playlist(Parcel in) {
        id = in.readString();
        name = in.readString();
        title = in.readString();
        image = in.readString();
        description = in.readString();
        link = in.readString();
        items = new ArrayList<>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            items.add(new AudioItem(in));
        }
        currentIndex = in.readInt();
        state = PlayerState.valueOf(in.readString());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getOwnerClassName() {
        return id;
    }

    public String getOwnerName() {
        return name;
    }

    public int size() {
        return items.size();
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    /**
     * Null for an index outside the list.
     */
    public AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    /**
     * Index of the track the audio service is on, or -1.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    /**
     * State of the player on this playlist.
     */
    public PlayerState getState() {
        return state;
    }

    /**
     * The same podcast with the same tracks, whichever instance holds it.
     */
    public boolean isSame(Playlist other) {
        if (other == null || !id.equals(other.id) || other.size() != size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSameAs(other.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(title);
        out.writeString(image);
        out.writeString(description);
        out.writeString(link);
        out.writeInt(items.size());
        for (AudioItem item : items) {
            item.writeToParcel(out, flags);
        }
        out.writeInt(currentIndex);
        out.writeString(state.name());
    }
}

package com.mivorio.dev86290.app238578;

/**
 * Playlist details that a PlaylistSource may parse along with its items.
 */
public final class PlaylistInfo {
}

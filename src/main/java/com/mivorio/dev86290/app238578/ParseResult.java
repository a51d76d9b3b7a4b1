/*
 * Holds one parse outcome: the items found, the playlist info and a completion flag.
 */
package com.mivorio.dev86290.app238578;

import java.util.List;

public final class ParseResult {
	public List items;
	public PlaylistInfo playlistInfo;
	public boolean complete;
}

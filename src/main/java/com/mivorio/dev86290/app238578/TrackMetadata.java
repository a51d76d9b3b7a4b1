package com.mivorio.dev86290.app238578;

import java.util.ArrayList;
import java.util.List;

/**
 * Track metadata information.
 */
final class TrackMetadata  {
	
	/**
	 * Reference to the owner instance.
	 */
	final TrackMetadataParser owner;
	
	/**
	 * Track title.
	 */
	String title;
	
	/**
	 * Track artist.
	 */
	String artist;
	
	/**
	 * Track album.
	 */
	String album;
	
	/**
	 * Track genre.
	 */
	String genre;
	
	/**
	 * Track tags.
	 */
	List tags;

	TrackMetadata(final TrackMetadataParser owner) {
		// Fields start empty rather than null, and tags is a fresh empty list, so readers need no
		// null checks.
		this.owner = owner;
		this.title = "";
		this.artist = "";
		this.album = "";
		this.genre = "";
		this.tags = new ArrayList();
	}

}

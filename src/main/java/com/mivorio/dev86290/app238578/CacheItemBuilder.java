/*
 * Mutable holder for CacheItem fields: build hands itself to the CacheItem constructor, and the
 * copy constructor starts from an existing item's values.
 */
package com.mivorio.dev86290.app238578;

public final class CacheItemBuilder {
	int position;
	CacheStatus status;
	boolean ready;
	String path;
	
	public CacheItemBuilder()
	{
		// Starts with an empty path rather than null.
		path = "";
	}
	
	public CacheItemBuilder(CacheItem item)
	{
		position = item.position;
		status = item.status;
		ready = item.ready;
		path = item.path;
	}
	
	public final CacheItem build() {
		return new CacheItem(this);
	}
}

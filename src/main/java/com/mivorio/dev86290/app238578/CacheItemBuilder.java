package com.mivorio.dev86290.app238578;

public final class CacheItemBuilder {
	int index;
	CacheStatus data;
	boolean flag;
	String title;
	
	public CacheItemBuilder()
	{
		// Starts with an empty title rather than null.
		title = "";
	}
	
	public CacheItemBuilder(CacheItem item)
	{
		index = item.index;
		// The reference is assigned; both builder and item then share the same object.
		data = item.data;
		flag = item.flag;
		title = item.title;
	}
	
	public final CacheItem build() {
		return new CacheItem(this, (byte)0);
	}
}

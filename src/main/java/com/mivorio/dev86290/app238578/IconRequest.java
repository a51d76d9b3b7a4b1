package com.mivorio.dev86290.app238578;

/**
 * A single icon loading request.
 */
final class IconRequest {
	
	/**
	 * Reference to the owner instance.
	 */
	final IconLoader owner;

	/**
	 * ImageLoadCallback instance.
	 */
	public ImageLoadCallback callback;

	/**
	 * Icon id.
	 */
	public int iconId;
	
	/**
	 * callback and iconId start as null and 0 until assigned.
	 * 
	 * @param iconLoader The icon loader instance.
	 */
	IconRequest(final IconLoader iconLoader) {
		this.owner = iconLoader;
	}

}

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
	 * Private constructor. 
	 * 
	 * @param iconLoader The icon loader instance.
	 */
	private IconRequest(final IconLoader iconLoader) {
		this.owner = iconLoader;
	}

	/**
	 * Package-private entry to the private constructor; the byte is ignored. callback and iconId
	 * start as null and 0 until assigned.
	 */
	IconRequest(final IconLoader iconLoader, final byte unused) {
		this(iconLoader);
	}

}

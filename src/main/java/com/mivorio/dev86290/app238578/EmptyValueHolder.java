package com.mivorio.dev86290.app238578;

/**
 * Thread-safe Type Holder singleton.
 */
final class EmptyValueHolder {
	/**
	 * Built on first access to this holder class, once per class loader.
	 */
	public static final EmptyValue INSTANCE = new EmptyValue();
}

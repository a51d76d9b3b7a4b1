package com.mivorio.dev86290.app238578;

/**
 * Wrapper for {@link AudioService#performUpdate()}, using a bound application service.
 */
final class ServiceUpdateRunnable implements Runnable {

	/**
	 * Reference to the owner.
	 */
	final AudioService service;
	
	ServiceUpdateRunnable(final AudioService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Holds the service strongly until this runnable is dropped.
		this.service.performUpdate();
	}

}

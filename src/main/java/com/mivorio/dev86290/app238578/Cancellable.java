/*
 * Single-method contract for cancelling work, taking an interrupt flag.
 */
package com.mivorio.dev86290.app238578;

public interface Cancellable {
	boolean cancel(boolean interrupt);
}

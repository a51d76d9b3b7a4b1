/*
 * Contract for releasing an object and asking whether it is active.
 */
package com.mivorio.dev86290.app238578;

public interface Pausable {
	
	public void release();
	
	public boolean isActive();

}

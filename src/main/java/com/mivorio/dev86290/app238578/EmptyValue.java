/*
 * Stateless marker type; only this package can construct it.
 */
package com.mivorio.dev86290.app238578;

public final class EmptyValue {
	
	EmptyValue() {
		
	}
	
}

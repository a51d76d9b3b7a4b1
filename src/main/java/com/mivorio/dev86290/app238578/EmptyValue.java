package com.mivorio.dev86290.app238578;

public final class EmptyValue {
	
	private EmptyValue() {
		
	}

	/**
	 * Package-private route to the private constructor. The byte argument is ignored.
	 */
	EmptyValue(byte unused) {
		this();
	}
	
}

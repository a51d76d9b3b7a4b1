/*
 * Lists the phases of loading, expanding and saving a playlist, each with cancelled and error
 * variants.
 */
package com.mivorio.dev86290.app238578;

public enum PlaylistManagerStatus {
	LOADING,
	FRESH,
	STALE,
	NOT_FOUND,
	EXPANDING,
	EXPANDED,
	SAVING,
	SAVED,
	CANCELLED_LOADING,
	CANCELLED_EXPANDING,
	CANCELLED_SAVING,
	ERROR_LOADING,
	ERROR_EXPANDING,
	ERROR_SAVING,
	UNKNOWN
}

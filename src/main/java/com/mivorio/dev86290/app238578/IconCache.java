/*
 * Drawable store keyed by integer icon id, used to skip reloading icons.
 */
package com.mivorio.dev86290.app238578;

import android.graphics.drawable.Drawable;

/**
 * Icon cache, for drawables.
 */
public interface IconCache {
	
	Drawable getDrawable(int iconId);
	
	void putDrawable(int iconId, Drawable d);

	boolean containsDrawable(int iconId);
}

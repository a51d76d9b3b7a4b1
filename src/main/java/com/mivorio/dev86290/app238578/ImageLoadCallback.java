/*
 * Receives a drawable once an icon request has been loaded.
 */
package com.mivorio.dev86290.app238578;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {

	void onDrawableLoaded(Drawable drawable);
}

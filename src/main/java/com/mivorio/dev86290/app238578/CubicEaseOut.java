/*
 * Cubic ease-out curve that gives 0 at t = 0, 0.875c at t = d/2, and c at t = d.
 */
package com.mivorio.dev86290.app238578;

public final class CubicEaseOut {
	public static float interpolate(float t, float c, float d) {
		return c * ((t = t / d - 1.0f) * t * t + 1.0f) + 0.0f;
	}
}

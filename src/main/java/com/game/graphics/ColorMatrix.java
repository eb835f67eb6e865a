/*
 * Starts as the identity: the ones at 0, 6, 12 and 18 keep each channel unchanged.
 */
package com.game.graphics;

/** A 4x5 colour matrix (Android ColorMatrix order). */
public final class ColorMatrix {
	public float[] values = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };
}

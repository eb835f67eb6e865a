/*
 * A single shared array, all zeros until written, read in rows of five per channel.
 */
package com.game.gfx;

/** The 4x5 colour matrix that glowing text is drawn with. */
public final class TintMatrix {
	public static float[] values = new float[20];
}

/*
 * save hands out the array itself, not a copy, so later changes to its elements show in what was
 * saved.
 */
package com.game.graphics.anim;

import com.game.graphics.ColorMatrix;

/** The colour state sprites draw with; save and load put it aside and back. */
public final class ColorStack {
	static ColorMatrix[] current;

	public static ColorMatrix[] save() {
		return current;
	}

	public static void load(ColorMatrix[] colors) {
		current = colors;
	}
}

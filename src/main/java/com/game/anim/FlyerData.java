/*
 * These are plain static slots with no logic. Each array stays null until it is assigned, so reads
 * must wait until loading is done.
 */
package com.game.anim;

/**
 * The tables of flyer.bin (LoaderThread reads them at boot). SpriteAnimator plays sequences, whose
 * rows are {path, repeat limit, step value, 0}, over paths of (dx, dy) pixel pairs per frame.
 */
public final class FlyerData {
	public static short[][][] sequences, transforms, positions, textures;
	public static short[][] paths;
}

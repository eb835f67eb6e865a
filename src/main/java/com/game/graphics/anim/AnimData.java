/*
 * A plain holder; actions may hold null gaps for action numbers the file never lists.
 */
package com.game.graphics.anim;

import mr.engine.graphics.Image;

/**
 * One animation set of animation.bin: its frame images (anim/ID/N.png) and its actions, each a
 * list of frame numbers.
 */
public final class AnimData {
	public int id;
	public Image[] frames;
	public short[][] actions;
}

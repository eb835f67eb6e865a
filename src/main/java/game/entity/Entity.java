/*
 * Holds a level object's place in 24.8 fixed point, its image, its action and direction, and the
 * per-object state array and step rows that animation code reads and writes. Setting a place
 * shifts whole pixels up by 8 bits, and drawing shifts them back down and centres the image there.
 */
package game.entity;

import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

/**
 * A thing in the level: its place in 24.8 fixed point, its image, and the sequence of paths that
 * SpriteAnimator moves it along.
 */
public class Entity {
	/** What the things of one kind share: how many passes over a path count as one repeat. */
	public static final class Config {
		/**
		 * Empty by default, so getLoopLength needs an entry at index kind.
		 */
		public int[] loopLengths = {};

		public int getLoopLength(int kind) {
			return loopLengths[kind];
		}
	}

	/** [28] action after the sequence, [29] current row, [30] loop mode (-1 forever), [31] -1 running, 1 finished, [32] action without a sequence. */
	public final int[] state = new int[33];
	public short[][] animSteps;
	public int posX, posY, loopCounter, repeatCount, kind, direction, action;
	public Config config;
	public Image image;

	public void setPosition(int x, int y) {
		// Whole pixels become 24.8 fixed point: x 10 is stored as 2560.
		posX = x << 8;
		posY = y << 8;
	}

	public void changeAction(int action, int direction) {
		this.action = action;
		this.direction = direction;
	}

	/** A sequence row's step value is what the thing does on that row. */
	public void applyStepValue(short value) {
		action = value;
	}

	/** Nothing happens in this game when a row starts or a sequence ends. */
	public void onAnimStart(int event) {
	}

	public void onAnimEnd(int event) {
	}

	/** Centred on its place, seen from the view's top-left corner (x, y). */
	public void draw(Graphics g, int x, int y) {
		// Anchor 3 is HCENTER | VCENTER, so the image is centred on the whole-pixel place: posX
		// 2560 with view x 0 draws centred at 10.
		g.drawImage(image, (posX >> 8) - x, (posY >> 8) - y, 3);
	}
}

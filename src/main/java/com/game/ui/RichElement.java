/*
 * Builds its bounds and art from a layout entry or from a frame, making an AnimSprite over a set
 * that is loaded on demand. Each draw advances the sprite once every speed draws. It then draws
 * the frame or the pressed frame, then any avatar layers, all at the anchor point plus the offset.
 */
package com.game.ui;

import app.game.AssetData;
import app.game.sound.GameConstants;
import com.game.graphics.anim.AnimSprite;
import com.game.res.anim.AnimationLoader;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

/**
 * Draws the art of a layout entry or an animation frame at its anchor in its bounds. As a toggle
 * (setMode(1)) it shows frame + 100 of its set (its pressed or chosen look) while its state is 1.
 */
public class RichElement extends ViewElement {
	int mode;
	int state;
	int ticks;
	/** The avatar's layer frames drawn over it (0 none). */
	int[] layers;

	public RichElement(int group, int index) {
		bounds = new Rect(ImageUtil.getBounds(group, index));
		alignment = 3;
		active = true;
		layoutGroup = group;
		layoutIndex = index;
		// An entry with set -1 shows no art.
		short[] e = ImageUtil.entry(group, index);
		if (e[4] >= 0) {
			setArt(e[4], e[5]);
		}
	}

	/** A free frame of an animation set, its bounds the frame's size; anchor 3 is the centre. */
	public RichElement(int anchor, int set, int frame) {
		alignment = anchor;
		active = true;
		setArt(set, frame);
		Image img = sprite.frameImage(frame);
		// Without the frame image, the bounds stay as they were.
		if (img != null) {
			bounds.setBounds(0, 0, img.getWidth(), img.getHeight());
		}
	}

	public RichElement(int group, int index, int set, int frame) {
		this(group, index);
		// The given frame replaces the entry's own art.
		setArt(set, frame);
	}

	final void setArt(int set, int frame) {
		// A set loads at most once; later elements reuse it.
		if (AssetData.animations[set] == null) {
			AnimationLoader.load("animation.bin", new int[] { set }, AssetData.animations, AssetData.animationImages);
		}
		handle = sprite = new AnimSprite(AssetData.animations[set]);
		handleSlot = 0;
		frameIndex = frame;
		sprite.setFrame(frame);
	}

	@Override
	public void onDraw(Graphics g) {
		if (!active) {
			return;
		}
		updateAnimation(g);
		if (sprite != null) {
			int[] p = bounds.anchorPoint(alignment);
			sprite.setPosition(p[0] + offsetLeft, p[1] + offsetTop);
			// The frame sits on the rect's anchor point the same way; 2 (text icons) is top-left.
			sprite.anchor = alignment == 2 ? 20 : alignment == 65 ? 3 : alignment;
			// speed 3 steps the action on every third draw.
			if (++ticks >= speed) {
				ticks = 0;
				sprite.update();
			}
			// The pressed frame is used only when no action is running and frame + 100 has an
			// image; otherwise the plain frame shows.
			if (mode == 1 && state == 1 && sprite.getAction() < 0 && sprite.frameImage(frameIndex + 100) != null) {
				sprite.drawFrame(g, frameIndex + 100);
			} else {
				sprite.prepare();
				sprite.draw(g);
			}
			// Layer frames of the same set are drawn at the same point in order; values of 0 or
			// less are skipped.
			for (int i = 0; layers != null && i < layers.length; i++) {
				if (layers[i] > 0) {
					sprite.drawFrame(g, layers[i]);
				}
			}
		}
		finishAnimation(g);
	}

	@Override
	/** True while the point is inside; a release there plays the sound given to setClickSound. */
	public boolean onTouch(int x, int y, byte action) {
		boolean inside = active && bounds.contains(x, y);
		// The sound plays on release only, and only with a clickSound of 0 or more.
		if (action == 1 && inside && clickSound >= 0) {
			GameConstants.getInstance().play(clickSound);
		}
		return inside;
	}

	public final void bind(int[] avatarLayers) {
		layers = avatarLayers;
	}

	public final void setFrame(int frame) {
		frameIndex = frame;
		sprite.setFrame(frame);
	}

	public final void setAction(int action) {
		sprite.setAction(action);
	}

	/** Draws per frame of the action. */
	public final void setSpeed(int speed) {
		this.speed = speed;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void placeAt(int x, int y) {
		bounds.setPosition(x, y);
	}
}

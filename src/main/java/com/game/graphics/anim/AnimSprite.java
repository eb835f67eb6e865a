/*
 * Holds the current frame, and optionally an action, of one set. update steps the action, prepare
 * picks the frame's image, and draw puts that image on screen with the shared colour state.
 * RichElement calls update, then prepare and draw, on each draw.
 */
package com.game.graphics.anim;

import com.game.graphics.ColorMatrix;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

/**
 * Plays one animation set: a single frame, or an action stepped one frame per draw. The state
 * bits are 1 playing, 4 the action reached its last frame, 8 loop.
 */
public final class AnimSprite {
	public AnimData data;
	int frame, action = -1, step, state, x, y, effect;
	/** How the frame sits on the position (a Graphics anchor); 3 is centred. */
	public int anchor = 3;
	Image image;

	public AnimSprite(AnimData data) {
		this.data = data;
	}

	public void setData(AnimData data) {
		this.data = data;
	}

	public void setFrame(int frame) {
		this.frame = frame;
		// Leaving the action makes update do nothing until setAction is called again.
		action = -1;
	}

	public void setAction(int action) {
		this.action = action;
		step = 0;
		// Shows the action's first frame at once; an action number with no list in actions fails
		// here.
		frame = data.actions[action][0];
	}

	public int getAction() {
		return action;
	}

	/** Restarts the action with these state bits; 15 plays it in a loop. */
	public void setPlayMode(int mode) {
		// Bit 4 is dropped so that hasState(4) reports only the end of this run.
		state = mode & ~4;
		step = 0;
	}

	public boolean hasState(int bits) {
		return (state & bits) == bits;
	}

	public void clear(int bits) {
		state &= ~bits;
	}

	/** Moves the action on by one frame. */
	public void update() {
		if (action < 0 || (state & 1) == 0) {
			return;
		}
		short[] frames = data.actions[action];
		if (++step >= frames.length) {
			state |= 4;
			// With three frames, steps go 1 and 2, then step 3 sets bit 4. It wraps to 0 when
			// looping; otherwise it holds step 2, the last frame.
			step = (state & 8) != 0 ? 0 : frames.length - 1;
		}
		frame = frames[step];
	}

	public void reset() {
		image = null;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void prepare() {
		// draw uses the image picked here, so prepare must follow any frame change before drawing.
		image = frameImage(frame);
	}

	/** Draws the prepared frame at the position by its anchor. */
	public void draw(Graphics g) {
		ColorMatrix[] colors = ColorStack.save();
		boolean tinted = colors != null && colors.length > 0 && colors[0] != null;
		if (tinted) {
			// Only the first matrix of the shared colour state tints the frame, and it is cleared
			// afterwards so later draws are not tinted.
			g.setColorMatrix(colors[0].values);
		}
		g.drawImage(image, x, y, anchor);
		if (tinted) {
			g.clearColorMatrix();
		}
	}

	public void drawFrame(Graphics g, int frame) {
		image = frameImage(frame);
		draw(g);
	}

	public Image frameImage(int frame) {
		return data == null || frame < 0 || frame >= data.frames.length ? null : data.frames[frame];
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	public void refresh() {
		step = 0;
		image = null;
	}

	public void release() {
		data = null;
		image = null;
	}
}

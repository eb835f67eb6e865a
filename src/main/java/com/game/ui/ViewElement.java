/*
 * Base for on-screen elements: it holds the rectangle, draw offsets, active flag, colors and
 * rotation, and gives subclasses drawing and touch methods that do nothing by default. It also
 * runs a short entry animation. animateTo or animateToRect records a start rectangle; then each
 * frame a subclass calls updateAnimation before drawing and finishAnimation after it. This slides
 * the bounds from the start rectangle back to the real ones and, when scaleFactor exceeds 1,
 * shrinks a zoom down to normal. The real bounds wait in the static lastBounds between those two
 * calls, so each element must finish before the next one updates.
 */
package com.game.ui;

import com.game.graphics.anim.AnimSprite;
import com.game.text.TextRenderer;
import mr.engine.graphics.Graphics;

public class ViewElement
{
	int flags;
	public int alignment;
	/**
	 * Rectangle the animation starts from; toBounds mirrors the shifted bounds of the current
	 * frame.
	 */
	public Rect fromBounds;
	public Rect toBounds;
	/**
	 * Frames left in the bounds animation; updateAnimation counts it down, and it becomes -1 once
	 * finished, which isFinished reports.
	 */
	public short remainingFrames;
	short duration;
	public int rotation;
	public int offsetX;
	public int offsetY;
	public int pivotX;
	public int pivotY;
	public int colorOverride;
	public int offsetLeft;
	public int offsetTop;
	public boolean dirty;
	public short colorR;
	public short colorG;
	public short colorB;
	public boolean scaled;
	/**
	 * Extra zoom at the start of the animation: the scale runs from nearly 1 + scaleFactor down to
	 * 1.
	 */
	public float scaleFactor;
	public boolean clipEnabled;
	public int anchorY;
	public int anchorX;
	public int spacingY;
	public int spacingX;
	public int layer;
	public int speed;
	public int clickSound;
	public int selectedIndex;
	public int hoverIndex;
	public Rect bounds;
	public boolean active;
	public int handleSlot;
	public int frameIndex;
	public int layoutGroup;
	public int fadeEnd;
	public int layoutIndex;
	public AnimSprite handle;
	/** The frame player of elements that draw animation frames; RichElement keeps it in handle too. */
	public AnimSprite sprite;
	public Rect startBounds;
	public Rect tempBounds;
	/**
	 * Shared holder for the real bounds between updateAnimation and finishAnimation.
	 */
	public static Rect lastBounds;
	TextRenderer font;

	public ViewElement() {
		rotation = 0;
		pivotX = 0;
		pivotY = 0;
		flags = 0;
		colorOverride = -1;
		offsetLeft = 0;
		offsetTop = 0;
		dirty = false;
		colorR = 0;
		colorG = 0;
		colorB = 0;
		duration = 0;
		remainingFrames = 0;
		scaled = false;
		scaleFactor = 1.0f;
		clipEnabled = true;
		anchorX = 0;
		anchorY = 0;
		spacingX = 0;
		spacingY = 0;
		layer = -1;
		speed = 1;
		clickSound = -1;
		selectedIndex = -1;
		hoverIndex = -1;
		bounds = new Rect(0, 0, 0, 0);
		active = true;
		alignment = 3;
	}

	public void release() {
		// Releases the sprite handle and drops the bounds; the element must not be drawn or
		// positioned afterwards.
		if (handle != null) {
			handle.release();
			handle = null;
		}
		if (bounds != null) {
			bounds = null;
		}
		if (tempBounds != null) {
			tempBounds = null;
		}
	}

	public final void animateBounds(final int x, final int y, final int width, final int height) {
		// Ten frames, with a zoom of 2.8 on the first frame; scaleFactor stays 2 for this
		// element's later animations.
		animateToRect((short)x, (short)y, (short)width, (short)height, 10);
		scaleFactor = 2.0f;
	}

	public final void animateBoundsDuration(final int x, final int y, final int width, final int height, final int frames) {
		animateToRect((short)x, (short)y, (short)width, (short)height, frames);
	}

	public final void setFont(final TextRenderer font) {
		this.font = font;
	}

	/**
	 * rect is only the starting position; the movement ends at the element's own bounds at draw
	 * time.
	 */
	public final void animateTo(final Rect rect, final int frames) {
		if (toBounds == null) {
			toBounds = new Rect(0, 0, 0, 0);
		}
		if (fromBounds == null) {
			fromBounds = new Rect(rect);
		}
		else {
			fromBounds.copyFrom(rect);
		}
		toBounds.copyFrom(fromBounds);
		duration = (short)frames;
		remainingFrames = duration;
	}

	public final void animateToRect(final short x, final short y, final short width, final short height, final int frames) {
		if (toBounds == null) {
			toBounds = new Rect(0, 0, 0, 0);
		}
		if (fromBounds == null) {
			fromBounds = new Rect(x, y, width, height);
		}
		else {
			fromBounds.setBounds(x, y, width, height);
		}
		toBounds.copyFrom(fromBounds);
		duration = (short)frames;
		remainingFrames = duration;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public void onDraw(final Graphics graphics) {
	}

	public boolean onTouch(final int x, final int y, final byte action) {
		return false;
	}

	public void setColorOverride(final int colorOverride) {
		this.colorOverride = colorOverride;
	}

	public int getKind() {
		return 0;
	}

	public final void setOffset(final int offsetLeft, final int offsetTop) {
		this.offsetLeft = offsetLeft;
		this.offsetTop = offsetTop;
	}

	public final void setColor(final int red, final int green, final int blue) {
		colorR = (short)red;
		colorG = (short)green;
		colorB = (short)blue;
	}

	public final void applyRotation(final Graphics graphics) {
		// Must be paired with restoreRotation under the same rotation value, since both skip
		// multiples of 360 and only a rotation that was applied may be restored.
		if (rotation % 360 != 0) {
			graphics.rotate(rotation, pivotX, pivotY);
		}
	}

	public void setClickSound(final int clickSound) {
		this.clickSound = clickSound;
	}

	public final void setPosition(final int x, final int y) {
		// Keeps the current width and height.
		bounds.setBounds(x, y, bounds.width, bounds.height);
	}

	public final void restoreRotation(final Graphics graphics) {
		if (rotation % 360 != 0) {
			graphics.restore();
		}
	}

	public final void setFlags(final int flags) {
		this.flags = flags;
	}

	// Moves the bounds one frame along the animation; finishAnimation puts the original bounds back.
	public final void updateAnimation(final Graphics graphics) {
		// Example: bounds.left 100, fromBounds.left 300, duration 10, so traversal is 200. The
		// first frame draws at 100 + 200*9/10 = 280 and the last at 100, the real position. Width
		// and height come from fromBounds throughout.
		if (remainingFrames > 0) {
			ViewElement.lastBounds.copyFrom(bounds);
			final int traversalX = fromBounds.getLeft() - ViewElement.lastBounds.getLeft();
			final int traversalY = fromBounds.getTop() - ViewElement.lastBounds.getTop();
			--remainingFrames;
			if (traversalX != 0 && traversalY == 0) {
				if (traversalX > 0) {
					bounds.setBounds(ViewElement.lastBounds.getLeft() + traversalX * remainingFrames / duration, fromBounds.getTop(), fromBounds.getWidth(), fromBounds.getHeight());
					toBounds.copyFrom(bounds);
				}
				else {
					bounds.setBounds(ViewElement.lastBounds.getLeft() + traversalX * remainingFrames / duration, fromBounds.getTop(), fromBounds.getWidth(), fromBounds.getHeight());
					toBounds.copyFrom(bounds);
				}
			}
			else if (traversalX == 0 && traversalY != 0) {
				bounds.setBounds(fromBounds.getLeft(), ViewElement.lastBounds.getTop() + traversalY * remainingFrames / duration, fromBounds.getWidth(), fromBounds.getHeight());
				toBounds.copyFrom(bounds);
			}
			else {
				bounds.setBounds(ViewElement.lastBounds.getLeft() + traversalX * remainingFrames / duration, ViewElement.lastBounds.getTop() + traversalY * remainingFrames / duration, fromBounds.getWidth(), fromBounds.getHeight());
				toBounds.copyFrom(bounds);
			}
			if (scaleFactor > 1.0f) {
				final int centerX = bounds.anchorPoint(3)[0];
				final int centerY = bounds.anchorPoint(3)[1];
				// With scaleFactor 2 and duration 10, the scale is 2.8 on the first frame and 1.0
				// on the last, around the point that anchorPoint(3) of the shifted bounds returns.
				final float scale = 1.0f + remainingFrames * scaleFactor / duration;
				graphics.scale(scale, scale, centerX, centerY);
				scaled = true;
			}
		}
	}

	public final void setEffectValue(final int value) {
		// Effects are forwarded only when a handle exists and both handleSlot and frameIndex are
		// non-negative.
		if (handle != null && handleSlot >= 0 && frameIndex >= 0) {
			handle.setEffect(value);
		}
	}

	public final void setSelectedIndex(final int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final void finishAnimation(final Graphics graphics) {
		// After the last frame, remainingFrames becomes -1, which isFinished reports. The copy
		// from lastBounds undoes the temporary move made in updateAnimation, which moves nothing
		// when there are no frames.
		if (remainingFrames >= 0 && fromBounds != null) {
			if (remainingFrames == 0) {
				remainingFrames = -1;
			}
			if (scaled && scaleFactor > 1.0f) {
				graphics.restore();
			}
			if (duration > 0) {
				bounds.copyFrom(ViewElement.lastBounds);
			}
		}
	}

	public final void setFrameIndex(final int frameIndex) {
		// The check uses the current frameIndex, so once it is negative no new frame can be set
		// through here.
		if (handle != null && handleSlot >= 0 && this.frameIndex >= 0) {
			this.frameIndex = frameIndex;
			handle.setFrame(this.frameIndex);
			handle.refresh();
		}
	}

	public final int getFlags() {
		return flags;
	}

	public final int getColorOverride() {
		return colorOverride;
	}

	public final void disposeByKind() {
		// Only elements of kind 0 are released here; other kinds, such as ScrollingText's 6, are
		// left as they are.
		switch (getKind()) {
			case 0: {
				release();
				break;
			}
			default: {
				break;
			}
		}
	}

	public final boolean isActive() {
		return active;
	}

	public final boolean isFinished() {
		// A new element reports false, since remainingFrames starts at 0.
		return remainingFrames == -1;
	}

	static {
		ViewElement.lastBounds = new Rect(0, 0, 0, 0);
	}
}

/*
 * Draws and handles touches for a slider in one of two modes, chosen by the constructor. The
 * four-argument constructor builds a horizontal knob slider: onDraw draws the track and knob
 * elements, onTouch maps x to a value from 0 to max, and setValue moves the knob. The path
 * constructor leaves knob null and uses a vertical track. There the position is set by setRange or
 * onTouch and drawn as a shared thumb image, or as a square when no image is loaded.
 */
package com.game.ui;

import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;
import app.game.Utils;

public final class Slider extends ViewElement {
	int				trackColor;
	int				thumbSize;
	public int				index = 0;
	short			thumbHeight, thumbWidth;
	int				position;
	int				steps;
	public static Image	thumbImage;
	/**
	 * The settings slider (OptionsScreen): a track entry, the knob's entry at value 0 and its
	 * entry at max; max is the number of knob widths between the two.
	 */
	public int value, max;
	RichElement track, knob;
	int knobX0, knobX1;

	public Slider(int group, int trackIndex, int knobIndex, int endIndex) {
		this.bounds = new Rect(ImageUtil.getBounds(group, trackIndex));
		this.track = new RichElement(group, trackIndex);
		this.knob = new RichElement(group, knobIndex);
		this.knobX0 = this.knob.bounds.getLeft();
		this.knobX1 = ImageUtil.getBounds(group, endIndex)[0];
		// Counts whole knob widths between the two positions: start 100, end 300 and width 40 give
		// max 5.
		this.max = Math.abs(this.knobX1 - this.knobX0) / this.knob.bounds.getWidth();
		this.active = true;
	}

	public final void setValue(int value) {
		this.value = Math.max(0, Math.min(this.max, value));
		// The knob's left edge is linear in value: with those numbers, value 2 puts it at 180.
		this.knob.bounds.setLeft(this.knobX0 + (this.knobX1 - this.knobX0) * this.value / this.max);
	}
	
	public Slider(int group, int index, String path) {
		this.trackColor = 16711680;
		this.thumbSize = 3;
		this.bounds = new Rect(ImageUtil.getBounds(group, index));
		// The thumb image is static, so the first slider's path is loaded and later sliders reuse
		// it.
		if (Slider.thumbImage == null) {
			Slider.thumbImage = Utils.loadImage(path);
		}
		this.thumbWidth = (short) Slider.thumbImage.getWidth();
		this.thumbHeight = (short) Slider.thumbImage.getHeight();
		this.active = true;
	}
	
	@Override
	public final void release() {
		super.release();
	}
	
	public final void setRange(int cur, int max) {
		this.position = cur;
		this.steps = max;
		if (this.position <= 0) {
			this.position = 0;
		}
		if (this.position > this.steps) {
			this.position = this.steps;
		}
	}
	
	@Override
	public final void onDraw(Graphics g) {
		if (this.knob != null) {
			this.track.setOffset(this.offsetLeft, this.offsetTop);
			this.knob.setOffset(this.offsetLeft, this.offsetTop);
			this.track.onDraw(g);
			this.knob.onDraw(g);
			return;
		}
		if (this.active) {
			if (Slider.thumbImage == null) {
				int point[] = this.bounds.anchorPoint(17);
				g.setColor(this.trackColor);
				if (this.steps > 0) {
					g.fillRect(point[0] - (this.thumbSize >> 1),
							this.position * this.bounds.height / this.steps
									+ this.bounds.top - (this.thumbSize >> 1),
							this.thumbSize, this.thumbSize);
				}
			}
			else if (this.steps > 1 && this.bounds.height > this.thumbHeight) {
				// Spreads positions 0 to steps-1 over the free height; the steps > 1 test keeps
				// the divisor non-zero.
				g.drawImage(Slider.thumbImage, this.bounds.left
						+ (this.bounds.width >> 1) - (this.thumbWidth >> 1),
						this.bounds.top
								+ (this.bounds.height - this.thumbHeight)
								* this.position / (this.steps - 1), 0);
			}
		}
	}
	
	@Override
	public final boolean onTouch(int x, int y, byte action) {
		if (this.knob != null) {
			// The knob goes to the step nearest the point; true when the value changed.
			if (!this.bounds.contains(x, y) && !this.knob.bounds.contains(x, y)) {
				return false;
			}
			int old = this.value;
			// Doubling the scale lets (step + 1) / 2 round to the nearest step: x 190 gives step 3
			// and value 2, whose knob centre at 200 is closest.
			int step = (x - this.knob.bounds.getWidth() / 2 - this.knobX0) * this.max * 2 / (this.knobX1 - this.knobX0);
			this.setValue((step + 1) / 2);
			return this.value != old;
		}
		boolean handled = false;
		if (this.bounds.contains(x, y) && this.steps > 0) {
			// Splits the height into steps equal bands: height 200, 4 steps and y 120 below the
			// top give index 2; the clamp keeps it below steps.
			this.index = (int) ((float) (y - this.bounds.top) / ((float) this.bounds.height / this.steps));
			if (this.index >= this.steps) {
				this.index = this.steps - 1;
			}
			this.position = this.index;
			handled = true;
		}
		return handled;
	}
}

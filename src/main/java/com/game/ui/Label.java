/*
 * Draws a text string with a bitmap font inside bounds taken from ImageUtil. Each draw is wrapped
 * between updateAnimation and finishAnimation, and setText only swaps the string.
 */
package com.game.ui;

import mr.engine.graphics.Graphics;
import com.game.text.BitmapText;

public final class Label extends ViewElement {
	public BitmapText bitmapFont;
	public int color;
	public String text;

	public Label(int group, int index, BitmapText font, int color) {
		this.bitmapFont = font;
		this.bounds = new Rect(ImageUtil.getBounds(group, index));
		this.alignment = 3;
		this.active = true;
		this.color = color;
	}

	public Label(int group, int index, BitmapText font, String text, int color) {
		this.bitmapFont = font;
		this.bounds = new Rect(ImageUtil.getBounds(group, index));
		this.alignment = 3;
		this.active = true;
		this.text = text;
		this.color = color;
	}

	@Override
	public final void release() {
		super.release();
		this.text = null;
	}

	public final void setText(String s) {
		this.text = s;
	}

	@Override
	public final void onDraw(Graphics graphics) {
		if (this.active) {
			this.updateAnimation(graphics);
			if (this.text != null && this.text != "") {
				int x = this.bounds.left + this.offsetLeft;
				int y = this.bounds.top + this.offsetTop;
				// skip drawing when the label lies outside the screen width
				if (x >= 800
						|| this.bounds.getWidth() + x < 0) {
					this.finishAnimation(graphics);
					return;
				}
				switch (this.alignment) {
				// Alignment 3 centres the text, measuring its width as character count times the
				// font's fixed char width; other values keep the top-left plus offsets.
				case 3: {
					int textWidth = this.text.length()
							* this.bitmapFont.getCharWidth();
					x += this.bounds.width - textWidth >> 1;
					y += this.bounds.height - this.bitmapFont.getCharHeight() >> 1;
					break;
				}
				default:
					break;
				}
				this.bitmapFont.drawText(graphics, this.text, x, y, this.color);
			}
			this.finishAnimation(graphics);
		}
	}

	@Override
	public final int getKind() {
		return 7;
	}
}

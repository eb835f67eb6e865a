/*
 * Draws an integer as a row of digit cells cut from one image that holds ten equal cells stacked
 * top to bottom, so digit d starts at d times digitHeight. setValue stores the target and, when it
 * changes, sets fade to 10. Each onDraw then slides every digit's source cell from its fromValue
 * digit toward its toValue digit and lowers fade. Once fade reaches 0, fromValue catches up and
 * later draws are static.
 */
package com.game.ui;

import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;
import app.game.ImageTransform;

public final class Counter extends ViewElement {
	public int[]	digitOffsets;
	public int		digitWidth		= 0;
	public int		digitHeight		= 0;
	public int		maxValue		= 0;
	public int		digitCount		= 0;
	public int		fromValue, toValue, fade;
	Image		digitImage;
	
	public Counter(Image image) {
		this.bounds = new Rect(ImageUtil.getBounds(29, 18));
		this.alignment = 3;
		this.active = true;
		this.fromValue = 0;
		this.toValue = 0;
		this.digitWidth = image.getWidth();
		this.digitHeight = image.getHeight() / 10;
		this.digitImage = image;
		this.setDigitCount(6);
	}
	
	@Override
	public final void onDraw(Graphics g) {
		if (this.active) {
			// Centres the row of digitCount cells in bounds; the subtraction binds before >> 1, so
			// the leftover space is halved.
			int originX = this.bounds.left
					+ (this.bounds.getWidth() - this.digitCount
							* this.digitWidth >> 1);
			int originY = this.bounds.top
					+ (this.bounds.getHeight() - this.digitHeight >> 1);
			if (this.fromValue == this.toValue) {
				String toDigits = Integer.toString(this.toValue);
				for (int slot = this.digitCount - 1; slot >= 0; slot--) {
					// Right-aligns the number: with 6 slots and "42", slot 5 takes '2', slot 4
					// takes '4', and slots 0 to 3 get a negative index and draw 0.
					int fi = toDigits.length() - 1 - (this.digitCount - 1 - slot);
					if (fi >= 0) {
						int ti = toDigits.charAt(fi) - 48;
						ImageTransform.drawClipped(g, this.digitImage, 0,
								this.digitHeight * ti, this.digitWidth,
								this.digitHeight, originX
										+ this.digitWidth * slot, originY, 0, 0);
					}
					else {
						ImageTransform.drawClipped(g, this.digitImage, 0,
								this.digitHeight * 0, this.digitWidth,
								this.digitHeight, originX
										+ this.digitWidth * slot, originY, 0, 0);
					}
				}
				return;
			}
			// roll each digit from the old value towards the new one
			String toDigits = Integer.toString(this.toValue);
			String fromDigits = Integer.toString(this.fromValue);
			for (int slot = this.digitCount - 1; slot >= 0; slot--) {
				int toIndex = toDigits.length() - 1 - (this.digitCount - 1 - slot);
				int fromIndex = fromDigits.length() - 1
						- (this.digitCount - 1 - slot);
				if (toIndex >= 0 && fromIndex >= 0) {
					int toDigit = toDigits.charAt(toIndex) - 48;
					int fromDigit = fromDigits.charAt(fromIndex) - 48;
					// Source y moves linearly from the old digit's cell to the new one as fade
					// drops: with digitHeight 20, digit 2 to 7, fade 10 gives 40 and fade 5 gives
					// 90.
					this.digitOffsets[toIndex] = this.digitHeight
							* fromDigit
							+ (toDigit * this.digitHeight - fromDigit * this.digitHeight)
							* (10 - this.fade) / 10;
					ImageTransform
							.drawClipped(g, this.digitImage, 0,
									this.digitOffsets[toIndex], this.digitWidth,
									this.digitHeight, originX + this.digitWidth
											* slot, originY, 0, 0);
				}
				else if (toIndex >= 0 && fromIndex < 0) {
					// Slots the old value did not reach roll up from 0.
					int toDigit = toDigits.charAt(toIndex) - 48;
					this.digitOffsets[toIndex] = this.digitHeight
							* 0
							+ (toDigit * this.digitHeight - this.digitHeight * 0)
							* (10 - this.fade) / 10;
					ImageTransform
							.drawClipped(g, this.digitImage, 0,
									this.digitOffsets[toIndex], this.digitWidth,
									this.digitHeight, originX + this.digitWidth
											* slot, originY, 0, 0);
				}
				else {
					ImageTransform.drawClipped(g, this.digitImage, 0,
							this.digitHeight * 0, this.digitWidth,
							this.digitHeight, originX + this.digitWidth * slot,
							originY, 0, 0);
				}
			}
			
			// One step per draw, so a roll lasts ten draws before fromValue is updated.
			this.fade--;
			if (this.fade <= 0) {
				this.fromValue = this.toValue;
			}
		}
	}
	
	public final void setValue(int i) {
		if (i >= this.maxValue) {
			i = this.maxValue;
		}
		if (i != this.toValue) {
			this.fade = 10;
		}
		this.toValue = i;
	}
	
	public final void setDigitCount(int i) {
		int j = 10;
		// Builds 10 to the power i, so 6 slots give maxValue 999999.
		for (int k = 0; k < i - 1; k++) {
			j *= 10;
		}
		this.digitCount = i;
		this.maxValue = j - 1;
		this.digitOffsets = new int[i];
	}
}

/*
 * Lays out a rich-text run for its parent panel: tokens holds up to 40 pieces, and each "$" stands
 * for the next entry of sprites, in order. measure gives the one-line width and height. When that
 * width exceeds parent.wrapWidth, wrap rewrites the run into wrapped, with "&" entries as line
 * breaks, stores each line's height in lines and remaps xs to wrapped line indexes. clear drops
 * the arrays, so they must be set again before measure or wrap.
 */
package com.game.ui;

import app.game.Utils;

public final class TextLayout {
	public RichTextPanel	parent;
	public RichElement[]	sprites;
	public String[]			tokens, wrapped;
	public int				width, height, spacing, cursor;
	public short			lastWidth;
	public int[]			xs, ys, lines;
	
	public TextLayout(RichTextPanel richTextPanel) {
		this.parent = richTextPanel;
		this.cursor = -1;
	}
	
	public final void clear() {
		int i;
		// The loops use fixed sizes 40, 45 and 20, so the arrays must be non-null and at least
		// that long.
		for (i = 0; i < 40; i++) {
			if (this.tokens[i] != null) {
				this.tokens[i] = null;
			}
		}
		for (i = 0; i < 45; i++) {
			if (this.wrapped[i] != null) {
				this.wrapped[i] = null;
			}
		}
		this.tokens = null;
		this.wrapped = null;
		for (i = 0; i < 20; i++) {
			if (this.sprites[i] != null) {
				this.sprites[i] = null;
			}
		}
		this.sprites = null;
		if (this.xs != null) {
			this.xs = null;
		}
		this.xs = null;
		this.ys = null;
	}
	
	// reads three comma-separated numbers and stores them as a sprite
	public final void parseSprite(String buff, int cnt) {
		try {
			int anchor = -1;
			int col = 0;
			int set = -1;
			int buffLength = 0;
			int frame = -1;
			int l = 0;
			// A field ends at each comma and at the last character, and it starts one past the
			// previous end. The first and last characters are therefore skipped: "(3,5,7)" yields
			// anchor 3, set 5 and frame 7.
			for (int pos = 0; pos < buff.length(); pos++) {
				if (buff.charAt(pos) == ',' || pos == buff.length() - 1) {
					l++;
					String field = buff.substring(l, buffLength);
					switch (col++) {
						case 0:
							anchor = Integer.parseInt(field);
							l = buffLength;
							break;
						
						case 1:
							set = Integer.parseInt(field);
							l = buffLength;
							break;
						
						case 2:
							frame = Integer.parseInt(field);
							l = buffLength;
							break;
						
						default:
							l = buffLength;
							break;
					}
				}
				buffLength++;
			}
			if (set == 26) {
				set = 29;
			}
			this.sprites[cnt] = new RichElement(anchor, set, frame);
		} catch (Exception exception) {
			System.out.println(exception.toString());
		}
	}
	
	public final void wrap() {
		// Nothing to do when the run has no width or already fits on one line.
		if (this.width <= 0 || this.width <= this.parent.wrapWidth) {
			return;
		}
		int l = 0;
		// Snapshots the first 30 xs and ys pairs, because xs and ys are overwritten below while
		// the old values are still searched.
		int[] xt = new int[30];
		int[] yt = new int[30];
		for (int j = 0; j < 30; j++) {
			xt[j] = this.xs[j];
			yt[j] = this.ys[j];
		}
		this.lines = new int[40];
		int w = 0;
		int word0 = 0;
		int line = 0;
		int spriteIndex = 0;
		int imSize = 0;
		for (int txtPrt = 0; txtPrt < 40 && this.tokens[txtPrt] != null; txtPrt++) {
			// Sprite markers are matched by reference, so only a token holding the literal "$"
			// counts.
			if (this.tokens[txtPrt] == "$") {
				if (this.sprites[word0].bounds.getHeight() > 0) {
					imSize = this.sprites[word0].bounds.getHeight();
				}
				// A sprite that would pass wrapWidth ends its line with "&" and records its own
				// height as that line's height.
				if (this.sprites[word0].bounds.getWidth() + w > this.parent.wrapWidth) {
					this.wrapped[line] = "$";
					this.wrapped[++line] = "&";
					this.lines[spriteIndex] = imSize;
					spriteIndex++;
					line++;
				}
				else {
					this.wrapped[line] = "$";
					line++;
				}
				word0++;
				w += this.sprites[word0 - 1].bounds.getWidth();
				this.lastWidth = (short) this.sprites[word0 - 1].bounds
						.getWidth();
				imSize = 0;
			}
			else {
				String[] se = Utils.splitWords(this.tokens[txtPrt]);
				int wrd = 0, wrdpart = 0, pxl = 0;
				int lastWrap = 0;
				for (int wordCount = 0; wordCount < se.length; wordCount++) {
					// The trimmed width decides the break, so trailing spaces may overhang; the
					// untrimmed width is what the line accumulates.
					int c = RichTextPanel.textFont.getStringWidth(se[wordCount].trim());
					int cLength = RichTextPanel.textFont.getStringWidth(se[wordCount]);
					// The line starts after the sprite width gathered so far, or after the last
					// sprite's width when none is gathered.
					if (w > 0) {
						pxl = w;
					}
					else {
						pxl = this.lastWidth;
					}
					// On overflow, "&" ends up at line+1 and the word starts at line+2, and the
					// font line height is recorded. Any xs entry equal to this token index becomes
					// the current line, with its saved ys.
					if (wrdpart + pxl + c > this.parent.wrapWidth) {
						if (this.wrapped[line + 1] == null) {
							this.wrapped[line + 1] = "" + se[wordCount];
						}
						else {
							this.wrapped[line + 1] += se[wordCount];
						}
						for (int idx = 0; idx < xt.length; idx++) {
							if (txtPrt == xt[idx]) {
								this.xs[l] = (line + 1) - 1;
								this.ys[l] = yt[idx];
								l++;
								break;
							}
						}
						w = 0;
						wrdpart = 0;
						this.wrapped[line + 1] = "&";
						line += 2;
						if (RichTextPanel.textFont.getLineHeight() > 0) {
							wrd = RichTextPanel.textFont.getLineHeight();
						}
						this.lines[spriteIndex] = wrd;
						spriteIndex++;
						wrd = 0;
						wrdpart = 0;
						lastWrap = wordCount;
						wrdpart += cLength;
					}
					else {
						wrdpart += cLength;
					}
					if (this.wrapped[line] == null) {
						this.wrapped[line] = "" + se[wordCount];
					}
					else {
						this.wrapped[line] += se[wordCount];
					}
					// After a token's last word, the run is closed with another "&" and one more
					// line height.
					if (wordCount == se.length - 1 && lastWrap <= wordCount) {
						if (this.wrapped[line + 1] == null) {
							this.wrapped[++line] = "" + se[wordCount];
						}
						else {
							this.wrapped[++line] += se[wordCount];
						}
						for (int idx = 0; idx < xt.length; idx++) {
							if (txtPrt == xt[idx]) {
								this.xs[l] = line - 1;
								this.ys[l] = yt[idx];
								l++;
								break;
							}
						}
						this.wrapped[line] = "&";
						this.lines[spriteIndex] = RichTextPanel.textFont.getLineHeight();
						spriteIndex++;
						line++;
					}
				}
			}
		}
		int t = 0;
		
		// Height is the sum of the recorded line heights, and unused entries are 0 and add
		// nothing.
		for (int n = 0; n < this.lines.length; n++) {
			if (this.lines[n] != 0) {
				t += this.lines[n];
			}
		}
		this.height = t;
		this.width = this.parent.wrapWidth;
	}
	
	public final void measure() {
		int hi = 0;
		int wi = 0;
		int i = 0;
		// One-line size: widths add up, and the height is the tallest piece; each "$" takes the
		// next sprite's size.
		for (int cnt = 0; cnt < 40; cnt++) {
			if (this.tokens[cnt] == null) {
				break;
			}
			if (this.tokens[cnt] == "$") {
				if (hi < this.sprites[i].bounds.height) {
					hi = this.sprites[i].bounds.height;
				}
				wi += this.sprites[i].bounds.width;
				i++;
			}
			else if (!this.tokens[cnt].equals("-")) {
				wi += RichTextPanel.textFont.getStringWidth(this.tokens[cnt]);
				if (hi < RichTextPanel.textFont.getLineHeight()) {
					hi = RichTextPanel.textFont.getLineHeight();
				}
			}
			else {
				// A "-" token adds its text width but sets the height to 2, which later taller
				// tokens can raise again.
				wi += RichTextPanel.textFont.getStringWidth(this.tokens[cnt]);
				hi = 2;
			}
		}
		this.width = wi;
		this.height = hi;
	}
}

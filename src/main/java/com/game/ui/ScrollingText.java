/*
 * Draws a block of text inside a rectangle in one of four modes chosen by flags: a looping
 * vertical marquee, static lines either centered or left-aligned, one line that slides back and
 * forth when it is wider than its box, or pages of lines. Whenever text is set, layoutLines turns
 * it into the lines array. Each frame, onDraw reads that array, the bounds and the scroll state of
 * the current mode. Drawing sits inside the element's bounds animation and restores the renderer
 * colors and the clip it changes. The scrolling flag must be set before the text is laid out.
 */
package com.game.ui;

import app.game.MainGame;
import app.game.Utils;
import com.game.text.TextRenderer;
import mr.engine.graphics.Graphics;

public final class ScrollingText extends ViewElement
{
	/**
	 * Capacity of every lines array; all instances share it and only setScrolling raises it. Text
	 * must lay out into at most this many lines, since each stored line takes the next array slot.
	 */
	public static int maxLineCount;
	/**
	 * Scratch rectangles that all instances share for the horizontal scroll mode. clipRect takes
	 * the current clip, and clipRectResult is replaced by its intersection with the bounds, so
	 * both hold meaning only during one onDraw call.
	 */
	public static Rect clipRect;
	public static Rect clipRectResult;
	private String caption;
	/**
	 * Laid-out lines, filled from index 0; the first null entry ends the list for every drawing
	 * loop, and lineCount counts the stored entries.
	 */
	public String[] lines;
	public int lineCount;
	public String text;
	boolean wrapped;
	/**
	 * Lines per page in paged mode, meaning how many lines fit in bounds.height before the first
	 * page break; rowIndex then holds the number of pages.
	 */
	int pageCount;
	boolean scrolling;
	/**
	 * Either -1 or 1; it multiplies scrollSpeed to step scrollOffset each frame, and it flips at
	 * either end of the horizontal slide.
	 */
	public int scrollDirection;
	/**
	 * Pixels added to y in marquee mode and to x in horizontal scroll mode.
	 */
	public int scrollOffset;
	public int textWidth;
	public byte shadow;
	public int fontColor;
	/**
	 * Frames the marquee waits before it moves again; only the marquee branch counts this down.
	 */
	public int pauseTicks;
	public int scrollSpeed;
	public int backgroundColor;
	public int lineSpacing;
	public int pageIndex;
	public int rowIndex;
	boolean marquee;
	public TextRenderer font2;

	static 
	{
		maxLineCount = 20;
		clipRect = new Rect(new short[4]);
		clipRectResult = new Rect(new short[4]);
	}

	/**
	 * Starts as an empty element with a zero rectangle; text stays null, so onDraw draws nothing
	 * until setText is called.
	 */
	public ScrollingText() {
		caption = "";
		wrapped = false;
		scrolling = false;
		scrollDirection = -1;
		scrollOffset = 0;
		textWidth = 0;
		shadow = -1;
		fontColor = -1;
		pauseTicks = 0;
		scrollSpeed = 3;
		backgroundColor = -1;
		lineSpacing = 0;
		pageIndex = 0;
		rowIndex = 1;
		marquee = false;
		font2 = MainGame.textFont;
		bounds = new Rect(0, 0, 0, 0);
		alignment = 3;
		active = true;
		colorOverride = -1;
		lineCount = 0;
	}

	/**
	 * Takes its rectangle from ImageUtil.getBounds for the given group and index; no text is laid
	 * out yet.
	 */
	public ScrollingText(int group, int index) {
		caption = "";
		wrapped = false;
		scrolling = false;
		scrollDirection = -1;
		scrollOffset = 0;
		textWidth = 0;
		shadow = -1;
		fontColor = -1;
		pauseTicks = 0;
		scrollSpeed = 3;
		backgroundColor = -1;
		lineSpacing = 0;
		pageIndex = 0;
		rowIndex = 1;
		marquee = false;
		font2 = MainGame.textFont;
		final short[] rectData = ImageUtil.getBounds(group, index);
		bounds = new Rect(rectData);
		alignment = 3;
		active = true;
		colorOverride = -1;
		lineCount = 0;
	}

	/**
	 * Lays out the text at once with the default flags, so a later setScrolling has no effect on
	 * it until setText runs again.
	 */
	public ScrollingText(int group, int index, final String text) {
		caption = "";
		wrapped = false;
		scrolling = false;
		scrollDirection = -1;
		scrollOffset = 0;
		textWidth = 0;
		shadow = -1;
		fontColor = -1;
		pauseTicks = 0;
		scrollSpeed = 3;
		backgroundColor = -1;
		lineSpacing = 0;
		pageIndex = 0;
		rowIndex = 1;
		marquee = false;
		font2 = MainGame.textFont;
		final short[] rectData = ImageUtil.getBounds(group, index);
		bounds = new Rect(rectData);
		alignment = 3;
		active = true;
		this.text = text;
		colorOverride = -1;
		lineCount = 0;
		layoutLines(text);
	}

	// Splits the text into lines at '|' and wraps words that do not fit into the bounds width.
	private void layoutLines(final String s) {
		if (lines == null) {
			lines = new String[ScrollingText.maxLineCount];
		}
		if (s != null) {
			if (!scrolling) {
				// index walks the characters and end stays equal to it, so substring(start, end)
				// is the line up to but not including the current character. Example "AB|CD": at
				// '|' (index 2) the line "AB" is stored and start becomes 3; at the last character
				// end is bumped to 5, so "CD" keeps its final letter.
				int index = 0;
				int lineWidth = 0;
				int lineIndex = 0;
				int end = 0;
				int start = 0;
				while (index < s.length()) {
					wordWrap: {
						if (s.charAt(index) == '|' || index == s.length() - 1) {
							if (index == s.length() - 1) {
								++end;
							}
							final String line = s.substring(start, end);
							lines[lineIndex] = line;
							start = end + 1;
							lineWidth = 0;
							++lineCount;
							++lineIndex;
						} else {
							int stringWidth = font2.getSubstringWidth(s, index, 1);
							// At a space, the code measures the current line plus the next word up
							// to its trailing space. If that would exceed bounds.width, the line
							// breaks before the space, and the new line starts with that space,
							// whose width seeds lineWidth.
							if (s.charAt(index) == ' ' || index == s.length() - 1) {
								int wordWidth = lineWidth;
								for (int next = index + 1; next < s.length(); ++next) {
									wordWidth += font2.getSubstringWidth(s, next, 1);
									if (s.charAt(next) == ' ') {
										break;
									}
								}
								if (wordWidth > bounds.width) {
									final String line2 = s.substring(start, end);
									lines[lineIndex] = line2;
									start = end;
									lineWidth = stringWidth;
									++lineCount;
									++lineIndex;
									break wordWrap;
								}
							}
							// Otherwise a single character that no longer fits forces a break
							// inside the word, so a word wider than the box is split across lines.
							if (lineWidth + stringWidth > bounds.width) {
								final String line3 = s.substring(start, end);
								lines[lineIndex] = line3;
								start = end;
								lineWidth = stringWidth;
								++lineCount;
								++lineIndex;
							} else {
								lineWidth += stringWidth;
							}
						}
					}
					++index;
					++end;
				}
				// Example: line height 20 and bounds height 50. The first two lines fit (20, then
				// 40), and the third would reach 60, so a page break comes there and pageCount
				// stays 2. rowIndex becomes 2, and each later break raises only rowIndex.
				if (wrapped) {
					int pageFull = 0;
					int rows = 1;
					int usedHeight = 0;
					int pageCount = 0;
					for (int i = 0; i < lines.length && lines[i] != null; ++i) {
						if (font2.getLineHeight() + usedHeight > bounds.height) {
							rowIndex = ++rows;
							pageFull = 1;
							usedHeight = 0;
						}
						usedHeight += font2.getLineHeight();
						if (pageFull == 0) {
							this.pageCount = ++pageCount;
						}
						if (i != lines.length - 1) {}
					}
				}
				return;
			}
			// Scrolling mode keeps the whole text as one line and measures its width, which drives
			// the horizontal slide; the slide restarts at offset 0, moving left.
			lines[0] = s;
			lineCount = 1;
			textWidth = font2.getStringWidth(s);
			scrollDirection = -1;
			scrollOffset = 0;
		}
	}

	@Override
	public final void release() {
		super.release();
		if (lines != null) {
			for (int i = 0; i < lines.length; ++i) {
				lines[i] = null;
			}
			lines = null;
		}
	}

	public final void setShadow(final byte shadow) {
		this.shadow = shadow;
	}

	public final void setCaption(final String caption) {
		this.caption = caption;
	}

	@Override
	public final void onDraw(final Graphics graphics) {
		// Inactive elements and null or empty text draw nothing and advance no animation frame.
		if (active && text != null && !text.equals("")) {
			int savedColor = 0;
			int savedShadowColor = 0;
			// fontColor becomes the renderer's shadow color for this draw, and the previous value
			// is put back at the end.
			if (fontColor != -1) {
				savedShadowColor = TextRenderer.getShadowColor();
				TextRenderer.setShadowColor(fontColor);
			}
			updateAnimation(graphics);
			// Draws only when the rectangle, with a margin of its own width on each side, overlaps
			// the horizontal range 0 to 800; the animation is finished below either way.
			if (bounds.getLeft() + offsetLeft - bounds.getWidth() < 800 && bounds.getLeft() + offsetLeft + bounds.getWidth() >= 0) {
				final short[] savedClip = Graphics.getClip();
				// A single space counts as blank and gets no background fill.
				if (backgroundColor != -1 && !text.equals(" ")) {
					graphics.setColor(backgroundColor);
					graphics.fillRect(bounds.left + offsetLeft, bounds.top + offsetTop, bounds.width, bounds.height);
				}
				// Without an explicit color, a default is set on the element itself, so the color
				// branch below then runs and the renderer color is restored afterwards.
				if (colorOverride == -1) {
					setColorOverride(16770143);
				}
				if (colorOverride != -1) {
					savedColor = TextRenderer.getColor();
					TextRenderer.setColor(colorOverride);
				}
				if (marquee) {
					// The clip is narrowed to the box so that the moving lines are cut at its
					// edges.
					graphics.setClip(bounds.left + offsetLeft, bounds.top + offsetTop, bounds.width, bounds.height);
					for (int i = 0; i < lines.length && lines[i] != null && i <= lineCount; ++i) {
						if (alignment == 3) {
							final int lineWidth = font2.getStringWidth(lines[i]);
							final int x = bounds.left + (bounds.width - lineWidth) / 2 + offsetLeft;
							final int rowHeight = font2.getLineHeight() + lineSpacing;
							if (lineCount == 1) {
								final int y = bounds.top + (bounds.height - rowHeight) / 2 + offsetTop;
								if (shadow == -1) {
									font2.drawString(graphics, lines[i], x, y + font2.getLineHeight() * i + scrollOffset);
								}
								else {
									font2.drawStringAligned(graphics, lines[i], x, y + font2.getLineHeight() * i + scrollOffset, 0);
								}
							}
							else if (shadow == -1) {
								font2.drawString(graphics, lines[i], x, bounds.top + offsetTop + (font2.getLineHeight() + lineSpacing) * i + scrollOffset);
							}
							else {
								font2.drawStringAligned(graphics, lines[i], x, bounds.top + offsetTop + (font2.getLineHeight() + lineSpacing) * i + scrollOffset, 0);
							}
						}
						else if (shadow == -1) {
							font2.drawString(graphics, lines[i], bounds.left + offsetLeft, bounds.top + offsetTop + font2.getLineHeight() * i + scrollOffset);
						}
						else {
							font2.drawStringAligned(graphics, lines[i], bounds.left + offsetLeft, bounds.top + offsetTop + font2.getLineHeight() * i + scrollOffset, 0);
						}
					}
					// Example: lineCount 2, line height 20, scrollSpeed 3 and direction -1. The
					// offset falls by 3 each frame, and once it reaches -45 or lower it jumps to
					// the box height, so the text enters again from the bottom.
					if (pauseTicks > 0) {
						--pauseTicks;
					}
					else {
						scrollOffset += scrollSpeed * scrollDirection;
					}
					if (scrollOffset <= -(lineCount * font2.getLineHeight() + 5)) {
						scrollOffset = bounds.getHeight();
					}
					// This full-screen clip is replaced by the saved clip at the end of the
					// visible branch.
					graphics.setClip(0, 0, 800, 480);
				}
				else if (!wrapped && !scrolling) {
					for (int j = 0; j < lines.length && lines[j] != null && j <= lineCount; ++j) {
						// When centered, each line is centered horizontally; several lines are
						// centered vertically as a block of lineCount rows, and a single line is
						// centered on its own row.
						if (alignment == 3) {
							final int lineWidth = font2.getStringWidth(lines[j]);
							final int x = bounds.left + (bounds.width - lineWidth) / 2 + offsetLeft;
							final int rowHeight = font2.getLineHeight() + lineSpacing;
							final int blockTop = bounds.top + (bounds.height - lineCount * rowHeight) / 2;
							if (lineCount == 1) {
								final int y = bounds.top + (bounds.height - rowHeight) / 2;
								if (shadow == -1) {
									font2.drawString(graphics, lines[j], x, y + offsetTop + font2.getLineHeight() * j);
								}
								else {
									font2.drawStringAligned(graphics, lines[j], x, y + offsetTop + font2.getLineHeight() * j, 0);
								}
							}
							else if (shadow == -1) {
								font2.drawString(graphics, lines[j], x, blockTop + offsetTop + (font2.getLineHeight() + lineSpacing) * j);
							}
							else {
								font2.drawStringAligned(graphics, lines[j], x, blockTop + offsetTop + (font2.getLineHeight() + lineSpacing) * j, 0);
							}
						}
						else if (shadow == -1) {
							font2.drawString(graphics, lines[j], bounds.left + offsetLeft, bounds.top + offsetTop + font2.getLineHeight() * j);
						}
						else {
							font2.drawStringAligned(graphics, lines[j], bounds.left + offsetLeft, bounds.top + offsetTop + font2.getLineHeight() * j, 0);
						}
					}
				}
				else if (!wrapped && scrolling) {
					boolean clipped = false;
					// The bounds are intersected with the current clip so the sliding line stays
					// inside both. If they do not overlap, the clip is left as it was, and the
					// original clip is applied again after drawing.
					if (graphics.getClip() != null) {
						ScrollingText.clipRect.setBounds(graphics.clipBounds[0], graphics.clipBounds[1], graphics.clipBounds[2], graphics.clipBounds[3]);
						if ((ScrollingText.clipRectResult = Utils.intersect(bounds, ScrollingText.clipRect)) != null) {
							Graphics.applyClip(ScrollingText.clipRectResult.getLeft(), ScrollingText.clipRectResult.getTop(), ScrollingText.clipRectResult.getWidth(), ScrollingText.clipRectResult.getHeight());
						}
						clipped = true;
					}
					int xOffset = 0;
					if (alignment == 3) {
						final int lineWidth = font2.getStringWidth(lines[0]);
						// For a line wider than the box this offset is negative: a width of 200
						// and text of 300 give -50, so centered text starts half the overflow to
						// the left.
						xOffset = (bounds.width - lineWidth) / 2;
					}
					final int lineHeight = font2.getLineHeight();
					final int top = bounds.top;
					final int y = bounds.top + (bounds.height - lineHeight * lineCount) / 2;
					if (shadow == -1) {
						font2.drawString(graphics, lines[0], xOffset + (bounds.left + offsetLeft) + scrollOffset, y + offsetTop);
					}
					else {
						font2.drawStringAligned(graphics, lines[0], xOffset + (bounds.left + offsetLeft) + scrollOffset, y + offsetTop, 0);
					}
					if (clipped) {
						Graphics.applyClip(graphics.clipBounds[0], graphics.clipBounds[1], graphics.clipBounds[2], graphics.clipBounds[3]);
					}
					// Only text wider than the box slides, and the test reduces to scrollOffset <
					// -overflow or scrollOffset > overflow. Example: textWidth 300, width 200,
					// speed 3. The offset goes 0, -3 and so on, reverses after passing -100, then
					// travels back until it passes +100.
					if (textWidth > bounds.width) {
						final int overflow = textWidth - bounds.width;
						if (bounds.left + scrollOffset < bounds.left - overflow || bounds.right + scrollOffset > overflow + bounds.right) {
							scrollDirection = -scrollDirection;
						}
						scrollOffset += scrollSpeed * scrollDirection;
					}
				}
				else {
					// Paged mode draws the lines from pageIndex*pageCount up to the first line of
					// the next page, each placed below the box top by its row on the page; indexes
					// past the stored lines are skipped.
					int k = pageIndex * pageCount;
					int row = 0;
					while (k < pageIndex * pageCount + pageCount) {
						if (k < lines.length && lines[k] != null && k <= lineCount) {
							if (shadow == -1) {
								font2.drawString(graphics, lines[k], bounds.left + offsetLeft, bounds.top + offsetTop + font2.getLineHeight() * row);
							}
							else {
								font2.drawStringAligned(graphics, lines[k], bounds.left + offsetLeft, bounds.top + offsetTop + font2.getLineHeight() * row, 0);
							}
						}
						++k;
						++row;
					}
				}
				if (colorOverride != -1) {
					TextRenderer.setColor(savedColor);
				}
				graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
			}
			// finishAnimation must come after drawing, so the animated bounds apply only to
			// this frame and the real bounds are put back, on screen or not.
			finishAnimation(graphics);
			if (fontColor != -1) {
				TextRenderer.setShadowColor(savedShadowColor);
			}
		}
	}

	@Override
	public final int getKind() {
		// disposeByKind releases only kind 0, so it leaves this element alone.
		return 6;
	}

	public final void setFontColor(final int fontColor) {
		this.fontColor = fontColor;
	}

	public final void setText(final String text) {
		// lineCount and lines are reset because layoutLines appends to both.
		lineCount = 0;
		this.text = text;
		lines = null;
		if (lines == null) {
			lines = new String[ScrollingText.maxLineCount];
		}
		layoutLines(this.text);
	}

	public final void setSlowScroll() {
		scrollSpeed = 1;
	}

	public final void pauseScroll() {
		// Holds the marquee still for 20 frames; the other modes ignore this.
		pauseTicks = 20;
	}

	public final void enableBackground() {
		// A background color of 0 makes onDraw fill the box before drawing the text.
		backgroundColor = 0;
	}

	public final void setScrolling() {
		// Keeps at least 15 slots in the shared line capacity and never lowers it, since every
		// instance laid out later uses it. Call it before setText so the text is laid out as one line.
		scrolling = true;
		ScrollingText.maxLineCount = Math.max(ScrollingText.maxLineCount, 15);
	}

	public final String getText() {
		return text;
	}

	public final void enableMarquee() {
		marquee = true;
	}
}

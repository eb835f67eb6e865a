/*
 * Renders text from a glyph atlas image and a data file that maps character codes to atlas
 * rectangles. loadFont fills parallel per-glyph arrays and the code-to-slot table, and glyphIndex
 * turns a character into its slot. The draw methods tint with the shared static color and call
 * drawChars, which applies alignment and starts a new line at newlines, at spaces before words
 * that will not fit, and before glyphs that would pass the page width.
 */
package com.game.text;

import app.game.ImageTransform;
import android.font.loader.FontRegistry;

import java.io.DataInputStream;
import java.util.Hashtable;

import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

public final class TextRenderer {
    private boolean wrap;
    private Image font;
    /**
     * glyphU and glyphV give each glyph's position in the atlas, glyphAdvance its drawn width and
     * step, and glyphSize its height; all four are indexed by the slots stored in charIndex.
     */
    private short[] glyphU;
    private short[] glyphV;
    private short[] glyphSize;
    private short[] glyphAdvance;
    private int spaceWidth = 3;
    private int marginX = 0;
    private int marginY = 0;
    Hashtable charIndex;
    private int maxCharWidth = 0;
    private int maxCharHeight = 0;
    private int glyphCount;
    /**
     * Both colors are static, so every renderer shares them.
     */
    private static int shadowColor;
    private static int color;

    public TextRenderer() {
    }

    public TextRenderer(String imagePath, String dataPath) {
        this.loadFont(imagePath, dataPath);
    }

    public static int getColor() {
        return color;
    }

    private int measureChars(char[] chars) {
        int sum = 0;
        for (int i = 0; i < chars.length; ++i) {
            sum += this.getCharWidth(chars[i]);
        }
        return sum;
    }

    public static void setColor(int color) {
        TextRenderer.color = color;
    }

    private void drawChars(Graphics graphics, char[] chars, int length, int x, int y, int pageW, int pageH, int align) {
        int i;
        int end = length;
        // Draws nothing if length exceeds the array, or if the page is narrower or shorter than
        // the widest or tallest glyph.
        if (chars.length < 0 || end > chars.length || pageW < this.maxCharWidth || pageH < this.maxCharHeight) {
            return;
        }
        int xBase = this.marginX + x;
        int yBase = y + this.marginY;
        int wrapX = this.marginX;
        int wrapY = this.marginY;
        // 17 centres the text on x, 3 centres it on both x and y, 33 centres it on x with the text
        // above y, and 24 ends it at x; any other value starts at x, y. The widths cover all lines
        // together, so width 60 at x = 100 with align 17 starts at 70.
        if (align == 17) {
            xBase -= this.measureChars(chars) >> 1;
        }
        if (align == 3) {
            int textWidth = this.measureChars(chars);
            int lineHeight = this.maxCharHeight;
            xBase -= textWidth >> 1;
            yBase -= lineHeight >> 1;
        }
        if (align == 33) {
            int textWidth = this.measureChars(chars);
            int lineHeight = this.maxCharHeight;
            xBase -= textWidth >> 1;
            yBase -= lineHeight;
        }
        // Alignment only shifts the first line, because every line break below resets the cursor
        // to x plus marginX.
        int cursorX = align == 24 ? xBase - this.measureChars(chars) : xBase;
        i = 0;
        while (i < end) {
            // A newline or carriage return drops one line height plus padding and resets both the
            // draw cursor and the used width wrapX.
            if (chars[i] == '\n' || chars[i] == '\r') {
                yBase += this.maxCharHeight + (this.marginY << 1);
                xBase = x + this.marginX;
                cursorX = xBase;
                wrapX = this.marginX;
                wrapY = this.marginY;
            } else {
                if (chars[i] == ' ') {
                    // width up to the end of the next word decides whether it still fits
                    int wordWidth = wrapX;
                    int next = i + 1;
                    while (next < end) {
                        wordWidth += this.glyphAdvance[this.glyphIndex(chars[next])] + (this.marginY << 1);
                        if (chars[next] == ' ') {
                            break;
                        }
                        ++next;
                    }
                    // With pageW 100, wrapX 70 and a following word of three glyphs 10 wide, plus
                    // 10 for the next space, wordWidth is 110, so the line breaks here.
                    if (wordWidth <= pageW) {
                        cursorX += this.spaceWidth + (this.marginY << 1);
                        wrapX += this.spaceWidth + (this.marginY << 1);
                        ++i;
                        continue;
                    }
                    // After a break the space is not skipped: it falls through and is laid out
                    // through glyphIndex like any other character.
                    yBase += this.maxCharHeight + (this.marginY << 1);
                    xBase = x + this.marginX;
                    cursorX = xBase;
                    wrapX = this.marginX;
                    wrapY = this.marginY;
                }
                int glyph = this.glyphIndex(chars[i]);
                // A glyph that would pass pageW starts a new line first, even in the middle of a
                // word.
                if (this.glyphAdvance[glyph] + wrapX + (this.marginX << 1) > pageW) {
                    yBase += this.maxCharHeight + (this.marginY << 1);
                    xBase = x + this.marginX;
                    cursorX = xBase;
                    wrapX = this.marginX;
                    wrapY = this.marginY;
                }
                if (glyph >= 0) {
                    // Passes the glyph's atlas position and size, with the cursor, to
                    // ImageTransform.drawClipped; the cursor and wrapX then move by the advance
                    // plus padding.
                    ImageTransform.drawClipped(graphics, this.font, this.glyphU[glyph], this.glyphV[glyph], this.glyphAdvance[glyph], this.glyphSize[glyph], cursorX, yBase, 0, 0);
                    cursorX += (this.marginX << 1) + this.glyphAdvance[glyph];
                    wrapX += (this.marginX << 1) + this.glyphAdvance[glyph];
                } else {
                    int savedColor = graphics.getColor();
                    graphics.setColor(16711680);
                    graphics.fillRect(cursorX, yBase, this.maxCharWidth, this.maxCharHeight);
                    graphics.setColor(savedColor);
                    cursorX += (this.marginX << 1) + this.maxCharWidth;
                    wrapX += (this.marginX << 1) + this.maxCharWidth;
                }
            }
            ++i;
        }
    }

    /**
     * Expects a short glyph count, then for each glyph an int character code and four shorts: u,
     * v, advance and height. maxCharWidth and maxCharHeight are not reset, so a reload keeps
     * larger values from an earlier font. Any exception prints a message and returns false.
     */
    private boolean loadFont(String imagePath, String dataPath) {
        boolean loaded = false;
        try {
            if (this.charIndex == null) {
                this.charIndex = new Hashtable();
            }
            this.charIndex.clear();
            DataInputStream dataInputStream = FontRegistry.openAsset(dataPath);
            this.font = Image.load(imagePath);
            this.glyphCount = dataInputStream.readShort();
            this.glyphU = new short[this.glyphCount];
            this.glyphV = new short[this.glyphCount];
            this.glyphAdvance = new short[this.glyphCount];
            this.glyphSize = new short[this.glyphCount];
            int i = 0;
            while (i < this.glyphCount) {
                this.charIndex.put(dataInputStream.readInt(), i);
                this.glyphU[i] = dataInputStream.readShort();
                this.glyphV[i] = dataInputStream.readShort();
                this.glyphAdvance[i] = dataInputStream.readShort();
                if (this.glyphAdvance[i] > this.maxCharWidth) {
                    this.maxCharWidth = this.glyphAdvance[i];
                }
                this.glyphSize[i] = dataInputStream.readShort();
                if (this.glyphSize[i] > this.maxCharHeight) {
                    this.maxCharHeight = this.glyphSize[i];
                }
                ++i;
            }
            // Spaces take half the widest glyph: a widest advance of 15 gives 7.
            this.spaceWidth = this.maxCharWidth >> 1;
            dataInputStream.close();
            loaded = true;
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }
        return loaded;
    }

    public static int getShadowColor() {
        return shadowColor;
    }

    private int glyphIndex(char ch) {
        // Unknown characters get slot 0, so they draw as the first glyph.
        int index = this.charIndex.containsKey((int) ch) ? (Integer) this.charIndex.get((int) ch) : -1;
        return index < 0 ? 0 : index;
    }

    public static void setShadowColor(int shadowColor) {
        TextRenderer.shadowColor = shadowColor;
    }

    public final int getCharWidth(char ch) {
        int width = 0;
        if (ch != '\n') {
            if (ch == ' ') {
                width = this.spaceWidth;
            } else {
                int glyphIndex = this.glyphIndex(ch);
                // Slot 0 covers both the first glyph and unknown characters, and either one
                // measures 0 here.
                if (glyphIndex > 0) {
                    width = this.glyphAdvance[glyphIndex];
                } else {
                    new StringBuilder("\u5b57\u7b26").append("").append(ch).append("\u5bbd\u5ea6\u672a\u627e\u5230");
                }
            }
        }
        return width;
    }

    public final int getStringWidth(String str) {
        return this.getSubstringWidth(str, 0, str.length());
    }

    /**
     * Adds twice marginX for each non-newline character from offset to offset + length: 'ab\nc'
     * with widths 5, 6 and 7 and a margin of 1 gives 18 + 3 * 2 = 24. Null text gives 0, and a
     * range past the end of the string throws StringIndexOutOfBoundsException.
     */
    public final int getSubstringWidth(String str, int offset, int length) {
        if (str != null) {
            int wrapCount;
            int totalWidth = 0;
            int maxEnd = offset + length;
            wrapCount = 0;
            while (offset < maxEnd) {
                char currentChar = str.charAt(offset);
                totalWidth += this.getCharWidth(currentChar);
                boolean isNewline = currentChar == '\n';
                if (!isNewline) {
                    ++wrapCount;
                }
                offset++;
            }
            wrapCount *= (this.marginX << 1);
            return wrapCount + totalWidth;
        }
        return 0;
    }

    public final void drawString(Graphics graphics, String text, int startX, int startY) {
        int savedColor = color;
        // Splits the packed color into its high, middle and low 8-bit channels for the tint; for
        // example, 0x123456 gives 18, 52 and 86.
        graphics.setTint((float) ((color & 16711680) >> 16), (float) ((color & 65280) >> 8), (float) (color & 255));
        // Align 0 starts at the given point, with the fixed 800 x 480 page as the wrap limit.
        this.drawChars(graphics, text.toCharArray(), text.length(), startX, startY, 800, 480, 0);
        graphics.clearTint();
        color = savedColor;
    }

    public final void drawStringAligned(Graphics graphics, String text, int startX, int startY, int alignment) {
        int savedColor = color;
        this.drawStringAlignedColor(graphics, text, startX, startY, alignment, savedColor);
    }

    public final void drawStringAlignedColor(Graphics graphics, String text, int startX, int startY, int alignment, int newColor) {
        int savedColor = color;
        // The shared color holds newColor only while this draw runs.
        color = newColor;
        graphics.setTint((float) ((color & 16711680) >> 16), (float) ((color & 65280) >> 8), (float) (color & 255));
        this.drawChars(graphics, text.toCharArray(), text.length(), startX, startY, 800, 480, alignment);
        graphics.clearTint();
        color = savedColor;
    }

    public final void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public final void drawWrapped(Graphics graphics, String text, int startX, int startY, int newColor, int alignment) {
        int savedColor = color;
        color = newColor;
        graphics.setTint((float) ((color & 16711680) >> 16), (float) ((color & 65280) >> 8), (float) (color & 255));
        // Wraps within the text's own measured width and a single line height; text narrower than
        // the widest glyph, empty text included, fails the page check in drawChars and draws
        // nothing.
        this.drawChars(graphics, text.toCharArray(), text.length(), startX, startY, this.getStringWidth(text), this.maxCharHeight, alignment);
        graphics.clearTint();
        color = savedColor;
    }

    public final void drawShadowed(Graphics graphics, String text, int startX, int startY, int newColor, int alignment) {
        color = newColor;
        // Stores a fixed shared shadow color; the text itself is drawn once, in newColor.
        shadowColor = 6432559;
        int savedColor = color;
        // drawStringAlignedColor restores the color it found on entry, which is already newColor,
        // so color stays newColor after this call.
        this.drawStringAlignedColor(graphics, text, startX, startY, alignment, savedColor);
    }

    public final boolean isWrap() {
        return this.wrap;
    }

    public final int getMaxCharWidth() {
        return this.maxCharWidth;
    }

    public final int getLineHeight() {
        // Matches the vertical step drawChars takes between lines.
        return this.maxCharHeight + (this.marginY << 1);
    }
}

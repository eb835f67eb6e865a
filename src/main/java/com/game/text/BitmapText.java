/*
 * Draws digits and a few symbols from one image laid out as 17 equal columns by a caller-given
 * number of rows, one fixed-width cell per character. The constructor derives the cell size from
 * the image, and drawText picks a column for each character and a row for each call.
 */
package com.game.text;

import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

public final class BitmapText {
    public Image fontImage;
    int charHeight;
    int rows;
    int charWidth;

    public BitmapText(Image image, int rowCount) {
        if (this.fontImage == null) {
            this.fontImage = image;
        }
        this.rows = rowCount;
        // Integer division: a 170 by 60 image with 3 rows gives 10 by 20 cells, and a row count of
        // 0 throws ArithmeticException.
        this.charWidth = this.fontImage.getWidth() / 17;
        this.charHeight = this.fontImage.getHeight() / this.rows;
    }

    public final int getCharWidth() {
        return this.charWidth;
    }

    public final void drawText(Graphics graphics, String string, int x, int y, int row) {
        for (int i = 0; i < string.length(); ++i) {
            // column of the glyph in the 17-column strip
            int column;
            switch (string.charAt(i)) {
                case '+': {
                    column = 10;
                    break;
                }
                case '-': {
                    column = 11;
                    break;
                }
                case '/': {
                    column = 12;
                    break;
                }
                case '%': {
                    column = 13;
                    break;
                }
                case '?': {
                    column = 14;
                    break;
                }
                case '.': {
                    column = 15;
                    break;
                }
                case ':': {
                    column = 16;
                    break;
                }
                case '0': {
                    column = 9;
                    break;
                }
                default: {
                    // Covers '1' to '9', whose codes 49 to 57 map to columns 0 to 8, so '7' gives
                    // 6.
                    column = string.charAt(i) - 49;
                }
            }
            // Clips to one cell within the caller's clip, then shifts the image so that the chosen
            // column and row fall inside it.
            Graphics.clipRect(this.charWidth * i + x, y, this.charWidth, this.charHeight);
            // With width 10, x = 100, i = 2 and column 6, the cell starts at 120 and the image at
            // 60, so column 6 fills the cell.
            graphics.drawImage(this.fontImage, this.charWidth * i + x - column * this.charWidth, y - this.charHeight * row, 0);
            graphics.restoreClip();
        }
    }

    public final int getCharHeight() {
        return this.charHeight;
    }
}

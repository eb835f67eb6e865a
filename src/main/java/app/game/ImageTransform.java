/*
 * Draws an image region with one of eight transforms. A transform index from 0 to 7 is mapped
 * through flipMap to the value drawRegion takes, and the region is shrunk so it does not extend
 * past the image.
 */
package app.game;

import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

public final class ImageTransform {

    public static final int[] rotationAngles;
    // maps a transform index to the drawRegion transform value
    public static final int[] flipMap;

    static {
        rotationAngles = new int[] { 0, 90, 180, 270, 8192, 16384, 8282, 8462 };
        flipMap = new int[] { 0, 6, 3, 5, 2, 1, 7, 4 };
    }

    public static void drawRotated(final Graphics g, final Image image, final int width, final int height, final int x, final int y, final int transform) {
        final int mapped = ImageTransform.flipMap[transform];
        int regionWidth = width;
        int regionHeight = height;
        // The region is cut back to the image size: a width of 120 on a 100-wide image draws 100
        // columns.
        if (width > image.getWidth()) {
            regionWidth -= width - image.getWidth();
        }
        if (height > image.getHeight()) {
            regionHeight -= height - image.getHeight();
        }
        g.drawRegion(image, 0, 0, regionWidth, regionHeight, mapped, x, y, 3);
    }

    public static void drawClipped(final Graphics g, final Image image, final int srcX, final int srcY, final int width, final int height, final int destX, final int destY, final int anchor, final int transform) {
        final int mapped = ImageTransform.flipMap[transform];
        int clampedX = srcX;
        int clampedY = srcY;
        // Negative source offsets become 0 without shrinking the width, while a region running
        // past the right or bottom edge is cut: srcX 30 with width 100 on a 100-wide image draws
        // 70 columns.
        if (clampedX < 0) {
            clampedX = 0;
        }
        if (clampedY < 0) {
            clampedY = 0;
        }
        int regionWidth = width;
        if (clampedX + width > image.getWidth()) {
            regionWidth -= clampedX + width - image.getWidth();
        }
        int regionHeight = height;
        if (clampedY + height > image.getHeight()) {
            regionHeight -= clampedY + height - image.getHeight();
        }
        g.drawRegion(image, clampedX, clampedY, regionWidth, regionHeight, mapped, destX, destY, anchor);
    }

}

/*
 * Holds shared display sizes, three fonts with metrics derived from the large one, and the asset
 * opener that FontLoader reads through. The static block fills the final font fields when the
 * class initialises. initScreen fixes the display at 800 x 480 and its half size at 400 x 240,
 * then tries to load the bitmap font.
 */
package android.font.loader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import mr.ui.lcdui.Font;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

public final class FontRegistry {
    public static final int[] colorTable = new int[]{16119760, 0, 255, 16711935, 8421504, 32768,
            65280, 8388608, 128, 8421376, 8388736, 16711680, 12632256, 32896, 16777215, 16776960};
    public static final Font mediumFont;
    public static final Font largeFont;
    public static final Font smallFont;
    public static final int maxIndex;
    public static final int referenceWidth;
    private static final int baseline;
    public static int displayWidth;
    public static int displayHeight;
    public static int scaledWidth;
    public static int scaledHeight;
    public static final int centerOffset;
    public static FontLoader metrics;
    public static Vector fontQueue;

    /**
     * Opens the named file through getAssets() on the shared instance; the caller owns the
     * returned stream and has to close it.
     */
    public static DataInputStream openAsset(String fileName) throws IOException {
        return new DataInputStream(MonkeyLengend_GooglePlay.instance.getAssets().open(fileName));
    }

    public static void initScreen() {
        displayWidth = 800;
        displayHeight = 480;
        scaledWidth = 400;
        scaledHeight = 240;
        metrics = new FontLoader();
        // metrics is left null when the font fails to load.
        if (!FontLoader.ensureLoaded()) {
            metrics = null;
        }
    }

    static {
        smallFont = Font.getFont(8);
        mediumFont = Font.getFont(0);
        largeFont = Font.getFont(16);
        maxIndex = largeFont.getHeight() - 1;
        referenceWidth = largeFont.stringWidth("\u5bbd");
        baseline = largeFont.getBaseline();
        // Gap from the baseline to the middle of the large font: height 25 and baseline 20 give
        // maxIndex 24 and 20 - 12 = 8.
        centerOffset = baseline - (maxIndex >> 1);
        fontQueue = new Vector(1);
    }
}

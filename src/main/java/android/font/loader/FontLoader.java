/*
 * Reads a square-cell bitmap font from the font.bin asset into static arrays shared by every
 * instance, and answers the FontMetrics queries from them. ensureLoaded is the entry point and
 * runs loadFont only while nothing has loaded. The file holds one byte of cell width, a short
 * glyph count, that many shorts of offsets, then the bitmap rows.
 */
package android.font.loader;

import java.io.DataInputStream;
import java.io.IOException;

public final class FontLoader implements android.font.FontMetrics {
    /**
     * Assigned last in loadFont, so it is non-null only after every read has succeeded; a failed
     * load leaves it null and ensureLoaded tries again on its next call.
     */
    private static int[] glyphCache;
    private static byte[] glyphBitmap;
    private static short[] glyphOffsets;
    public static byte bytesPerRow;
    public static byte glyphWidth;
    private static final int[] palette = new int[]{-4456704, -5570799, -6684894, -7798989, -8913084, -10027179,
            -11141274, -12255369, -13369464, -14483559, -15597654, -16711749};

    public static boolean ensureLoaded() {
        // Loads only while glyphCache is null; otherwise the font is already there.
        return glyphCache == null ? FontLoader.loadFont() : true;
    }

    private static boolean loadFont() {
        int index;
        DataInputStream dataInputStream = null;
        try {
            try {
                dataInputStream = FontRegistry.openAsset("font.bin");
                glyphWidth = dataInputStream.readByte();
                // Bytes needed for one row of glyphWidth bits, rounded up: width 12 gives (11 >>
                // 3) + 1 = 2, and width 17 gives 3.
                bytesPerRow = (byte) ((glyphWidth - 1 >> 3) + 1);
                int count = dataInputStream.readShort();
                glyphOffsets = new short[count];
                index = 0;
                while (index < count) {
                    glyphOffsets[index] = dataInputStream.readShort();
                    ++index;
                }
                // Each glyph is glyphWidth rows of bytesPerRow bytes, so width 12 with 100 glyphs
                // needs 12 * 2 * 100 = 2400 bytes; readFully throws if the file ends sooner.
                glyphBitmap = new byte[glyphWidth * ((glyphWidth - 1 >> 3) + 1) * count];
                dataInputStream.readFully(glyphBitmap);
                glyphCache = new int[count];
            } catch (Exception exception) {
                // Any failure while opening or reading prints a message, closes the stream and
                // reports false, leaving the font unloaded.
                System.out.println("\u5b57\u5e93\u521d\u59cb\u5316\u5931\u8d25\uff01");
                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    } catch (IOException iO) {
                        iO.printStackTrace();
                    }
                }
                return false;
            }
        } catch (Throwable throwable) {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException iO) {
                    iO.printStackTrace();
                }
            }
            throw throwable;
        }
        if (dataInputStream != null) {
            try {
                dataInputStream.close();
            } catch (IOException iO) {
                iO.printStackTrace();
            }
        }
        return true;
    }

    public byte getCharWidth() {
        return glyphWidth;
    }

    /**
     * Returns the width too, because each cell is glyphWidth rows high.
     */
    public byte getCharHeight() {
        return glyphWidth;
    }

    public boolean isReady() {
        return glyphBitmap != null;
    }

    private int offset = 0;
    private byte flags = 0;
    private int highlightColor = 16711680;
    private int textColor = 16777215;
}

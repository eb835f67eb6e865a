/*
 * Declares queries for a font's character width, height and loaded state.
 */
package android.font;

public interface FontMetrics {
    byte getCharWidth();

    byte getCharHeight();

    boolean isReady();
}

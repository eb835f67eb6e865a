/*
 * Holds static data of the stage loaded last: its file lines and a vertical offset.
 */
package app.game;

/**
 * The data of the stage loaded last, and the vertical offset of anchor 65 (Rect).
 */
public final class LevelData {
	/** The lines of the stage file that Level.load read. */
	public static String[] levels = {};
	public static int offsetY;
}
